/*
 * Reads and writes app settings in one private SharedPreferences file named config. put chooses
 * the typed setter from the value's runtime type, and each getter returns its default when the key
 * is missing.
 */
package com.ixdelix.hud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有设置存在同一个 SharedPreferences 文件里
 */
public class Sputils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getSpString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getSpBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getSpInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static long getSplong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }
}
