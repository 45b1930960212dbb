package com.ly.qinlala.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS-code countdown on the "send code" view: disabled and showing the seconds left while it
 * runs, then enabled again with "重新获取".
 */
public class VerCodeCount {

    private final TextView view;
    private CharSequence label;
    private CountDownTimer timer;

    public VerCodeCount(TextView view) {
        this.view = view;
    }

    public void start(long seconds) {
        if (timer != null) {
            timer.cancel();
        }
        if (label == null) {
            label = view.getText();
        }
        view.setEnabled(false);
        view.setText(seconds + "s");
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long left) {
                view.setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                view.setEnabled(true);
                view.setText("重新获取");
            }
        }.start();
    }

    /** Cancels the countdown and restores the original text. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        view.setEnabled(true);
        if (label != null) {
            view.setText(label);
        }
    }
}
