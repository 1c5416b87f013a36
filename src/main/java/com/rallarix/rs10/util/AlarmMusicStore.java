package com.rallarix.rs10.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The favourite tracks a user picked as alarm ringtones (their URLs), kept per user id.
 */
public class AlarmMusicStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("alarm_music", Context.MODE_PRIVATE);
    }

    public static Set<String> getUrls(Context context, long userId) {
        return new HashSet<>(prefs(context).getStringSet(String.valueOf(userId), new HashSet<String>()));
    }

    public static Set<String> load(Context context, long userId) {
        return getUrls(context, userId);
    }

    public static void save(Context context, Set<String> urls, long userId) {
        prefs(context).edit().putStringSet(String.valueOf(userId), new HashSet<>(urls)).apply();
    }

    public static void removeUrl(Context context, String url, long userId) {
        Set<String> urls = getUrls(context, userId);
        urls.remove(url);
        save(context, urls, userId);
    }

    /**
     * A time of day ("H:mm" or "HH:mm:ss") as "HH:mm"; anything else is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(":");
        try {
            return String.format("%02d:%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            return time;
        }
    }
}
