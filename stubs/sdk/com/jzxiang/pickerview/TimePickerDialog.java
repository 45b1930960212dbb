// Stand-in for the jzxiang TimePickerDialog: a support DialogFragment with plain NumberPickers
// (year, month, day, hour, minute for Type.ALL); OK passes the time in millis to onDateSet.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private Builder b = new Builder();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar cal = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(android.view.Gravity.CENTER);
        int year = cal.get(Calendar.YEAR);
        // Years span 100 either side of the current year whatever the Builder says; the jzxiang
        // dialog bounds its wheels by its min and max millisecond settings instead.
        int[][] ranges = {{year - 100, year + 100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker p = pickers[i] = new NumberPicker(getActivity());
            p.setMinValue(ranges[i][0]);
            p.setMaxValue(ranges[i][1]);
            p.setValue(cal.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            // Of the Builder's settings, only the title, cyclic and the callback are used. The
            // jzxiang dialog also styles its wheels with the theme colour, wheel text colours and
            // text size, and shows the fields the type selects; here these are stored but have no
            // effect.
            p.setWrapSelectorWheel(b.cyclic);
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    read();
                }
            });
            row.addView(p, new LinearLayout.LayoutParams(0, -2, 1));
        }
        read();
        return new AlertDialog.Builder(getActivity()).setTitle(b.title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        read();
                        if (b.callBack != null) {
                            b.callBack.onDateSet(TimePickerDialog.this, cal.getTimeInMillis());
                        }
                    }
                }).create();
    }

    // Takes the pickers' values into cal and keeps the day within the chosen month.
    private void read() {
        cal.clear();
        cal.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        pickers[2].setMaxValue(days);
        cal.set(Calendar.DAY_OF_MONTH, pickers[2].getValue());
        cal.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        cal.set(Calendar.MINUTE, pickers[4].getValue());
    }

    public static class Builder {
        OnDateSetListener callBack;
        String title = "";
        boolean cyclic = true;
        Type type = Type.ALL;
        int themeColor, normalColor, selectorColor, textSize;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}
