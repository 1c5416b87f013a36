package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Player events. onTrackStart/onTrackCompletion return whether the listener handled them.
 */
public interface PlayerListener {
    void onTrackChanged(Playable playable, boolean isAuto);

    boolean onTrackStart();

    void onTrackPause();

    void onTrackStop();

    boolean onTrackCompletion();

    void onTrackStreamError(int what, int extra);

    void onTrackProgress(int position, int duration);

    void onTrackBuffering(int percent);
}
