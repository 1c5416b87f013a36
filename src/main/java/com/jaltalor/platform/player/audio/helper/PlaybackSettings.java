/*
 * Stores the playback mode as its enum ordinal in shared preferences, behind a lazily created
 * singleton.
 */
package com.jaltalor.platform.player.audio.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.player.audio.entity.PlaybackMode;

/**
 * The playback mode, kept across runs.
 */
public final class PlaybackSettings {

    private static PlaybackSettings instance;

    private final SharedPreferences prefs;

    private PlaybackSettings(Context context) {
        // The application context is kept, so the singleton never holds on to the caller's own
        // context.
        prefs = context.getApplicationContext().getSharedPreferences("jaltalor_player", Context.MODE_PRIVATE);
    }

    public static synchronized PlaybackSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackSettings(context);
        }
        return instance;
    }

    public PlaybackMode getPlaybackMode() {
        int ordinal = prefs.getInt("playback_mode", 0);
        // Unknown stored values fall back to NORMAL, for example an ordinal of 9 when there are
        // fewer constants. Because ordinals are stored, reordering the PlaybackMode constants
        // changes what saved values mean.
        return ordinal >= 0 && ordinal < PlaybackMode.values().length ? PlaybackMode.values()[ordinal] : PlaybackMode.NORMAL;
    }

    public void setPlaybackMode(PlaybackMode mode) {
        // Null is written as 0, which reads back as the first constant.
        prefs.edit().putInt("playback_mode", mode == null ? 0 : mode.ordinal()).apply();
    }
}
