/*
 * Dialog for scheduling an item: it shows an image and name passed by the caller, lets the user
 * pick a date and time in a TimePickerDialog shown through the given FragmentManager, and on
 * confirm reports the item id and the chosen time in milliseconds to the registered listener.
 * onDateSet stores the picked time in titi and shows it formatted, and confirm refuses while titi
 * is still 0. Views are looked up in onCreate, so they exist only after onCreate has run.
 */
package com.ly.qinlala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.ly.qinlala.R;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

/**
 * 设置计划弹窗
 *
 */
public class SetPlanDialog extends Dialog implements OnDateSetListener {

    private MyCourseSetDialogListener myCourseSetDialogListener;

    private Context context;
    private FragmentManager fragmentManager;
    private LayoutInflater inflater;
    private String tepic, tename;
    private ImageView im;
    private TextView name, settime, clan, sus;
    private int id;
    /**
     * Picked time in epoch milliseconds; 0 means nothing has been chosen yet.
     */
    private long titi = 0;
    private TimePickerDialog mDialogAll;

    public SetPlanDialog(Context context, FragmentManager fragmentManager, int id, String tepic, String tename) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.tepic = tepic;
        this.id = id;
        this.fragmentManager = fragmentManager;
        this.tename = tename;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_setplan);
        im = (ImageView) findViewById(R.id.po_img);
        name = (TextView) findViewById(R.id.po_name);
        settime = (TextView) findViewById(R.id.po_settime);
        clan = (TextView) findViewById(R.id.po_qs);
        sus = (TextView) findViewById(R.id.po_su);
        Tools.loadImage(context, tepic, im);
        name.setText(tename);

        clan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        sus.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no time picked a toast asks for one and the dialog stays open; otherwise
                // the listener gets back(id, titi), so setOnMyDialogListener must have been called
                // beforehand.
                if (titi == 0) {
                    LjUtils.showToast(context, "请选择时间");
                } else {
                    myCourseSetDialogListener.back(id, titi);
                    dismiss();
                }
            }
        });
        settime.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initTimePicker1();
            }
        });
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses on key-down; returning false still lets the default key handling
                // run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });

    }

    private void initTimePicker1() {
        // A new picker is built on each tap, and its callback is this dialog's onDateSet.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setTitleStringId("选择时间")
                .setCyclic(false)
                .setThemeColor(context.getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();

        mDialogAll.show(fragmentManager, "选择生日");
    }


    public interface MyCourseSetDialogListener {
        /**
         * position receives the id given to the constructor and time the picked milliseconds.
         */
        void back(int position, long time);
    }

    public void setOnMyDialogListener(MyCourseSetDialogListener myCourseSetDialogListener) {
        this.myCourseSetDialogListener = myCourseSetDialogListener;
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Stores the pick for confirm and shows it through DateUtils formatting; a later pick
        // overwrites the earlier one.
        titi = millseconds;
        settime.setText(DateUtils.getDateToStringSimple(millseconds));
    }

}
