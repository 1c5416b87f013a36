// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) Track. JSON fields: track_title,
// play_url_64, duration (seconds), cover_url_middle.
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

public class Track {

    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("play_url_64")
    private String playUrl64;
    @SerializedName("duration")
    private int duration;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }
}
