package com.ly.qinlala.util;

import android.os.SystemClock;
import android.view.View;

/** Click listener that ignores taps within a second of the last accepted one. */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_DELAY = 1000;
    private long last = -MIN_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last >= MIN_DELAY) {
            last = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
