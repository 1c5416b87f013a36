/*
 * Player contract for SDK callers, with playlist-level extras and a set of listeners; LocalPlayer
 * implements it by forwarding to the bound player service.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.util.List;

/**
 * The SDK's player as its callers see it.
 */
public interface PlayManager {
    /**
     * The list belongs to the caller; LocalPlayer copies it before keeping it.
     */
    void setPlaylist(List<Playable> playables, PlayerExtra extra);

    PlayerExtra getPlayerExtra();

    List<Playable> getPlaylist();

    int getAudioSessionId();

    void stop();

    void play();

    void pause();

    boolean toggle();

    boolean isPlaying();

    void prev();

    void next();

    void seekTo(int progress);

    /**
     * auto is passed on as whether to start playing; in LocalPlayer it becomes playAt's play flag.
     */
    void skipTo(int position, boolean auto);

    PlaybackMode getPlaybackMode();

    void setPlaybackMode(PlaybackMode mode);

    int getCurrentPlayDuration();

    int getCurrentPosition();

    int getCurrentPlayProgress();

    Playable getCurrentPlayable();

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    void release();
}
