/*
 * Playback mode enum that travels through an Android Parcel as one int.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放模式
 */
public enum PlaybackMode implements Parcelable {
    /**
     * 常规
     */
    NORMAL(0),
    /**
     * 随机
     */
    SHUFFLE(1),
    /**
     * 单曲循环
     */
    SINGLE_REPEAT(2);

    /**
     * Written by writeToParcel and used by CREATOR as an index into values(), so each value must
     * equal its constant's ordinal: SHUFFLE writes 1, and values()[1] is SHUFFLE.
     */
    private int mValue;

    PlaybackMode(int value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {
        @Override
        public PlaybackMode createFromParcel(Parcel in) {
            return PlaybackMode.values()[in.readInt()];
        }

        @Override
        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };
}
