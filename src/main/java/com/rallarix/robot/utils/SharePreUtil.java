/*
 * Static typed getters and setters over one private SharedPreferences file. Each call looks the
 * file up again through the given Context. Each put writes with commit, which blocks the calling
 * thread until the value is written, and its boolean result is dropped. Reads fall back to the
 * caller's default when the key is absent.
 */
package com.rallarix.robot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value goes into the one preferences file named by FILE_NAME.
 */
public class SharePreUtil {

    private static final String FILE_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a boxed Long, but the value comes from a primitive long, so the result is never
     * null.
     */
    public static Long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * commit writes synchronously on the calling thread, so avoid calling this from the main
     * thread in tight loops; its success result is ignored.
     */
    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
