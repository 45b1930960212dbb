package com.ly.qinlala.util;

import android.util.Log;

/** Logging that accepts null messages. */
public class L {
    public static void e(String tag, String msg) {
        Log.e(tag == null ? "qinlala" : tag, msg == null ? "null" : msg);
    }
}
