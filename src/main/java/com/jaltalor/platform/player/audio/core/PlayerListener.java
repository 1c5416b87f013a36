package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Player events. onTrackStart/onTrackCompletion return whether the listener handled them.
 * onTrackProgress gives the track's duration and the position played, in seconds.
 */
public interface PlayerListener {
    void onTrackChanged(Playable playable, boolean isAuto);

    boolean onTrackStart();

    void onTrackPause();

    void onTrackStop();

    boolean onTrackCompletion();

    void onTrackStreamError(int what, int extra);

    void onTrackProgress(int duration, int position);

    void onTrackBuffering(int percent);
}
