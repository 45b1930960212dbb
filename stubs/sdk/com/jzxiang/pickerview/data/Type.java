// Stand-in for the jzxiang TimePickerDialog: which fields the dialog offers.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
