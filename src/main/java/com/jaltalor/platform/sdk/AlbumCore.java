/*
 * Parcelable pair of an album id and a type code such as TYPE_ALBUM, TYPE_ALBUM_PAY or
 * TYPE_SUBJECT, which tells what kind of item the id names; album detail callbacks receive it, and
 * album summaries hold it.
 */
package com.jaltalor.platform.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltalor.platform.common.utils.NotProguard;

/**
 * 描述：专辑核心参数
 */
@NotProguard
public final class AlbumCore implements Parcelable {

    /**
     * 专辑
     */
    public static final int TYPE_ALBUM = 0x1001;
    /**
     * 付费专辑
     */
    public static final int TYPE_ALBUM_PAY = 0x1002;

    /**
     * 专题
     */
    public static final int TYPE_SUBJECT = 0x2001;

    private String albumId;
    private int type;

    /**
     * Reads the id and then the type, the same order writeToParcel writes them; if only one side
     * changed, the fields would be read in the wrong order.
     */
    protected AlbumCore(Parcel in) {
        albumId = in.readString();
        type = in.readInt();
    }

    public AlbumCore(String albumId, int type) {
        this.albumId = albumId;
        this.type = type;
    }

    public static final Creator<AlbumCore> CREATOR = new Creator<AlbumCore>() {
        @Override
        public AlbumCore createFromParcel(Parcel in) {
            return new AlbumCore(in);
        }

        @Override
        public AlbumCore[] newArray(int size) {
            return new AlbumCore[size];
        }
    };

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeInt(type);
    }
}
