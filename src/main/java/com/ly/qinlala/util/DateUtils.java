package com.ly.qinlala.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Timestamps are epoch milliseconds, passed as text ("" + long). */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm". */
    public static String getStringTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd". */
    public static String getStringTimeSim(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String getDateToStringSimple(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** Millis of a picked date "yyyy-M-d"; 0 if it cannot be read. */
    public static long getStringToDates(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whole years from the birthday to today, or "" when the text is no timestamp. */
    public static String getAge(String birthdayMillis) {
        Long ms = parse(birthdayMillis);
        if (ms == null) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(ms);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    private static String format(String millis, String pattern) {
        Long ms = parse(millis);
        if (ms == null) {
            // Not a timestamp: show text as it is, nothing for null.
            return millis == null || "null".equals(millis) ? "" : millis;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    private static Long parse(String millis) {
        try {
            return Long.parseLong(millis.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
