/*
 * Describes one navigation target and carries it between components as a Parcelable. type picks
 * the kind of page, value or albumId gives its id, and the other fields carry a title, an extra
 * string, two nested Parcelables and a Bundle. The Parcel constructor must read in exactly the
 * order writeToParcel writes, type first and the Bundle last.
 */
package com.jaltalor.platform.common.cache;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where JumpProxyActivity goes: a page type with its value (an id), title and extras.
 */
public class JumpProxy implements Parcelable {

    public int type;
    public String value;
    public String title;
    public String extraValue;
    public String albumId;
    public Parcelable data;
    public Parcelable downloadData;
    public Bundle extras;

    public JumpProxy(int type) {
        this.type = type;
    }

    protected JumpProxy(Parcel in) {
        type = in.readInt();
        value = in.readString();
        title = in.readString();
        extraValue = in.readString();
        albumId = in.readString();
        // The nested Parcelables are read with this class's class loader, so that loader must be
        // able to load their classes.
        data = in.readParcelable(getClass().getClassLoader());
        downloadData = in.readParcelable(getClass().getClassLoader());
        extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<JumpProxy> CREATOR = new Creator<JumpProxy>() {
        @Override
        public JumpProxy createFromParcel(Parcel in) {
            return new JumpProxy(in);
        }

        @Override
        public JumpProxy[] newArray(int size) {
            return new JumpProxy[size];
        }
    };

    /**
     * The id of the target page; an album page takes albumId when no value was set.
     */
    public String getValue() {
        // With value null and albumId "7", the result is "7". Any non-null value wins, even an
        // empty one.
        return value != null ? value : albumId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(title);
        dest.writeString(extraValue);
        dest.writeString(albumId);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(downloadData, flags);
        dest.writeBundle(extras);
    }
}
