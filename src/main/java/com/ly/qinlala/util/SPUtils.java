/*
 * Stores and reads string settings in one private shared-preferences file named data, one key per
 * setting: info, Motto, grname, city and citycode. Each setter writes with commit, which saves
 * before returning. Getters return an empty string when a key is unset, except the city code,
 * which falls back to "0". clear erases the whole file's contents at once, as logout uses.
 */
package com.ly.qinlala.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String FILE_NAME = "data";

    /**
     * A null te removes the key, so getInfo then returns the empty default.
     */
    public static void setInfo(Context context, String te) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("info", te);
        // commit writes synchronously and returns a success flag, unlike apply, which writes in
        // the background.
        editor.commit();
    }

    public static String getInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String name = sp.getString("info", "");
        return name;
    }


    public static void setMotto(Context context, String te) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Motto", te);
        editor.commit();
    }

    public static String getMotto(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String name = sp.getString("Motto", "");
        return name;
    }

    public static void setGrName(Context context, String te) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("grname", te);
        editor.commit();
    }

    public static String getGrName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String name = sp.getString("grname", "");
        return name;
    }

    public static void setCity(Context context, String te) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", te);
        editor.commit();
    }

    public static String getCity(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String name = sp.getString("city", "");
        return name;
    }

    public static void setCityCode(Context context, String te) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("citycode", te);
        editor.commit();
    }

    public static String getCityCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // An unset code reads as "0", not as the empty string the other getters return.
        String name = sp.getString("citycode", "0");
        return name;
    }


    /**
     * Removes every key in the data file, including any not written by this class.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
