/*
 * Pairs an Album object from the Ximalaya open SDK with an int type and a string tag; all three go
 * through plain accessors, with type 0 and the references null until set.
 */
package com.rallarix.rs10.entity;

import com.ximalaya.ting.android.opensdk.model.album.Album;

public class HimalayaListEntity {
    private int type;
    private Album album;
    private String tag;

    public Album getAlbum() {
        return album;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The album part is printed through the Album object's own toString.
     */
    @Override
    public String toString() {
        return "HimalayaListEntity{" +
                "type=" + type +
                ", album=" + album +
                ", tag='" + tag + '\'' +
                '}';
    }
}
