// Stand-in for the jzxiang TimePickerDialog: receives the chosen time in millis.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, long millseconds);
}
