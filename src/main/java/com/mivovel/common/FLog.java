/*
 * Writes debug messages under the tag FLog; null is logged as "null".
 */
package com.mivovel.common;

import android.util.Log;

/**
 * 框架日志
 */
public class FLog
{
    public static void d(String msg)
    {
        Log.d("FLog", String.valueOf(msg));
    }
}
