/*
 * Lower-level player contract whose methods match IAidlPlayerService's commands, plus
 * setPlayerListener for events.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

/**
 * A playlist player (times in milliseconds).
 */
public interface Player {
    void setPlaylist(List<Playable> playables);

    List<Playable> getPlaylist();

    void playAt(int index, boolean play);

    void setRepeat(boolean repeat);

    void setShuffle(boolean shuffle);

    void setVolume(float left, float right);

    void seekTo(int position);

    void play();

    void pause();

    void stop();

    boolean togglePlay();

    void playNext();

    void playPrevious();

    boolean isPlaying();

    PlaybackMode getPlaybackMode();

    void setPlaybackMode(PlaybackMode mode);

    Playable getCurrentPlayable();

    int getDuration();

    /**
     * getPosition and getDuration share the millisecond unit, while PlayerListener progress is in
     * seconds.
     */
    int getPosition();

    int getBufferProgress();

    int getPlayCount();

    boolean isBuffering();

    void setPlayerListener(PlayerListener listener);
}
