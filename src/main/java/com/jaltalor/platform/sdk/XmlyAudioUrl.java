/*
 * Immutable, serializable record of an audio id and its two playback addresses, a default URL and
 * an m4a one.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * 喜马拉雅音频真实播放地址
 */
@NotProguard
public final class XmlyAudioUrl implements Serializable {

    private final long id;
    private final String playUrlm4a;
    private final String playUrl;

    /**
     * Takes playUrl before playUrlm4a, unlike the field order; both are strings, so swapped
     * arguments still compile.
     */
    public XmlyAudioUrl(long id, String playUrl, String playUrlm4a) {
        this.id = id;
        this.playUrlm4a = playUrlm4a;
        this.playUrl = playUrl;
    }

    public long getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayUrlm4a() {
        return playUrlm4a;
    }
}
