/*
 * Public audio playback facade over the shared LocalPlayer, kept as a lazily created single
 * instance. setPlaylist tags a list with PlayerExtra.TYPE_USER_SDK. The three playlist getters
 * return data only while the manager's current extra still has that type, so lists queued
 * elsewhere read as empty or null. The other methods pass straight through to the PlayManager.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.core.PlayManager;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 描述：音频播放SDK
 */
@NotProguard
public class JaltalorAudioPlayer {
    private static JaltalorAudioPlayer sInstance;
    private PlayManager playManager;

    private JaltalorAudioPlayer(Context context) {
        playManager = LocalPlayer.getInstance(context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored until release clears the
     * instance.
     */
    public static JaltalorAudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JaltalorAudioPlayer(context);
        }
        return sInstance;
    }

    /**
     * Releases the manager and drops both references, so the next getInstance builds a new player
     * from the context passed to it.
     */
    public void release() {
        playManager.release();
        playManager = null;
        sInstance = null;
    }

    /**
     * 设置播放列表
     *
     * @param audioList     定制的 Audio 列表，{@link #getPlaylist() PlayManager playlist}
     * @param extraTag      定制的 Audio 列表的唯一标识，
     *                      {@link #getPlayListTag() PlayManager listTag}
     * @param extraDataList 定制的 Audio 列表数据，
     *                      {@link #getPlayListExtraData() PlayManager listExtraData}
     */
    public void setPlaylist(List<Playable> audioList, String extraTag,
                            Serializable extraDataList) {
        // The tag is stored as the type, the separator and the caller's tag, so "myList" becomes
        // "9___myList".
        PlayerExtra extra = new PlayerExtra(extraDataList, extraTag, PlayerExtra.TYPE_USER_SDK);
        playManager.setPlaylist(audioList, extra);
    }

    /**
     * 获取由 {@link #setPlaylist(List, String, Serializable)} 设置的播放列表
     */
    public List<Playable> getPlaylist() {
        // Another part of the app may have replaced the playlist with a different extra type; in
        // that case this returns an empty list rather than that playlist.
        PlayerExtra extra = playManager.getPlayerExtra();
        if (extra != null && extra.type == PlayerExtra.TYPE_USER_SDK) {
            return playManager.getPlaylist();
        }
        return Collections.emptyList();
    }

    /**
     * 获取由 {@link #setPlaylist(List, String, Serializable)} 设置的播放列表的唯一标识
     */
    public String getPlayListTag() {
        PlayerExtra extra = playManager.getPlayerExtra();
        if (extra != null && extra.type == PlayerExtra.TYPE_USER_SDK) {
            // "9___myList" splits into ["9", "myList"], and "myList" is returned. An empty tag
            // gives ["9"], because split drops trailing empty strings, and a tag containing "___"
            // gives more than two parts; both of these return null.
            String[] tags = extra.getTag().split(PlayerExtra.TAG_SPLIT);
            if(tags.length == 2){
                return tags[1];
            }
        }
        return null;
    }

    /**
     * 获取由 {@link #setPlaylist(List, String, Serializable)} 设置的播放列表中 Audio 的扩展数据
     */
    public Serializable getPlayListExtraData() {
        PlayerExtra extra = playManager.getPlayerExtra();
        if (extra != null && extra.type == PlayerExtra.TYPE_USER_SDK) {
            return extra.data;
        }
        return null;
    }

    public int getAudioSessionId() {
        return playManager.getAudioSessionId();
    }

    public void stop() {
        playManager.stop();
    }

    public void play() {
        playManager.play();
    }

    public void pause() {
        playManager.pause();
    }

    public boolean toggle() {
        return playManager.toggle();
    }

    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    public void prev() {
        playManager.prev();
    }

    public void next() {
        playManager.next();
    }

    public void seekTo(int progress) {
        playManager.seekTo(progress);
    }

    public void skipTo(int position, boolean auto) {
        playManager.skipTo(position, auto);
    }

    public PlaybackMode getPlaybackMode() {
        return playManager.getPlaybackMode();
    }

    public void setPlaybackMode(PlaybackMode mode) {
        playManager.setPlaybackMode(mode);
    }

    public int getCurrentPlayDuration() {
        return playManager.getCurrentPlayDuration();
    }

    public int getCurrentPosition() {
        return playManager.getCurrentPosition();
    }

    public int getCurrentPlayProgress() {
        return playManager.getCurrentPlayProgress();
    }

    public Playable getCurrentPlayable() {
        return playManager.getCurrentPlayable();
    }

    /**
     * Listeners are registered on the shared manager, not kept by this wrapper.
     */
    public void addListener(PlayerListener listener) {
        playManager.addListener(listener);
    }

    public void removeListener(PlayerListener listener) {
        playManager.removeListener(listener);
    }
}
