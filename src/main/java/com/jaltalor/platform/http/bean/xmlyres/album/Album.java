/*
 * Serializable value object holding an album's id, title, middle-size cover url and paid flag,
 * with getters only.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import java.io.Serializable;

/**
 * An album as the player keeps it with its playlist (filled from JSON).
 */
public class Album implements Serializable {
    private long id;
    private String albumTitle;
    private String coverUrlMiddle;
    /**
     * Gson maps this field by its name, isPaid, while the getter drops the is prefix.
     */
    private boolean isPaid;

    public Album(long id, String albumTitle, String coverUrlMiddle, boolean isPaid) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.coverUrlMiddle = coverUrlMiddle;
        this.isPaid = isPaid;
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public boolean isPaid() {
        return isPaid;
    }
}
