/*
 * Logs error and info messages under one fixed tag, skipping null error messages.
 */
package com.ly.qinlala.util;

import android.util.Log;

public class MyLog {

    private static final String WXL="log---------";

    public static void loge(String m){
        if(m!=null)
            Log.e(WXL,m);
    }

    public static void logi(String m){
        Log.i(WXL,m);
    }



}
