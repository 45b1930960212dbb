/*
 * Sums the byte sizes of both cache dirs by walking them recursively, formats the total with a
 * unit, and can empty both dirs while keeping the dirs themselves.
 */
package com.ly.qinlala.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and removal of the app's internal and external cache dirs. */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Under 1024 bytes shows "0M"; e.g. 1536 bytes gives kb 1.5 and "1.50KB", and 3145728
        // bytes gives kb 3072 and "3.00MB".
        if (kb < 1) {
            return "0M";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        if (kb < 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", kb / 1024);
        }
        return String.format(Locale.US, "%.2fGB", kb / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File f) {
        if (f == null) {
            return 0;
        }
        File[] children = f.listFiles();
        // listFiles returns null for a plain file, so that case counts the file's length; a
        // missing external dir is already handled by the null check above.
        if (children == null) {
            return f.length();
        }
        long s = 0;
        for (File c : children) {
            s += size(c);
        }
        return s;
    }

    /** Deletes what dir holds, keeping dir itself. */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            clear(c);
            c.delete();
        }
    }
}
