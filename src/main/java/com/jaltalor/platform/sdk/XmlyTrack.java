/*
 * A read-only value for one track, with no setters or constructor arguments, so its fields are
 * filled only when it is deserialized. isPaid and isFree are stored as two separate flags.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * A track of an album in data mode (filled from JSON).
 */
@NotProguard
public final class XmlyTrack implements Serializable {
    private long trackId;
    private String trackTitle;
    private int duration;
    private boolean isPaid;
    private boolean isFree;

    public long getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isFree() {
        return isFree;
    }
}
