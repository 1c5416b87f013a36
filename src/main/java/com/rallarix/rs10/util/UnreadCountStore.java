/*
 * Stores per-key unread counts as ints in two private preference files, "unRead" and "allUnread",
 * each with its own put and get pair. The put methods store the value passed as defaultValue and
 * commit synchronously, so the write reaches disk before they return. The getters return their
 * defaultValue for a missing key.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UnreadCountStore {


    public static void putUnread(Context context, String key, int defaultValue) {
        SharedPreferences.Editor edit = context.getSharedPreferences("unRead", Context.MODE_PRIVATE).edit();
        edit.putInt(key, defaultValue).commit();
    }

    public static int getUnread(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("unRead", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void putAllUnread(Context context, String key, int defaultValue) {
        SharedPreferences.Editor edit = context.getSharedPreferences("allUnread", Context.MODE_PRIVATE).edit();
        edit.putInt(key, defaultValue).commit();
    }

    public static int getAllUnread(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("allUnread", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}
