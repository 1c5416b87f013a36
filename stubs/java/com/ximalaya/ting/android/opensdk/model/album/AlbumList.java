// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) AlbumList. JSON: {"albums":[...],"total_count":n}.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's AlbumList also reports the page count, which is absent here.
 */
public class AlbumList {

    @SerializedName("albums")
    private List<Album> albums;
    @SerializedName("total_count")
    private int totalCount;

    public List<Album> getAlbums() {
        if (albums == null) {
            albums = new ArrayList<>();
        }
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
