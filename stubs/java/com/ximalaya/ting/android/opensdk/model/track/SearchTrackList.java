// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) SearchTrackList (search results). JSON: {"tracks":[...],"total_count":n}.
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SearchTrackList also reports the page count, which is absent here.
 */
public class SearchTrackList {

    @SerializedName("tracks")
    private List<Track> tracks;
    @SerializedName("total_count")
    private int totalCount;

    public List<Track> getTracks() {
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        return tracks;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
