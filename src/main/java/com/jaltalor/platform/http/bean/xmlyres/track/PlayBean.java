/*
 * Holds one audio stream entry, a size and a URL, and moves it across Android Parcels. CREATOR
 * builds an empty instance and fills it through readFromParcel, which reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayBean implements Parcelable, Serializable {
    private int size;
    private String url;

    public String getUrl() {
        return url;
    }

    public static final Creator<PlayBean> CREATOR = new Creator<PlayBean>() {
        @Override
        public PlayBean createFromParcel(Parcel in) {
            PlayBean bean = new PlayBean();
            bean.readFromParcel(in);
            return bean;
        }

        @Override
        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the int before the string, mirroring writeToParcel; swapping the order on either
     * side would misread the parcel.
     */
    public void readFromParcel(Parcel source) {
        size = source.readInt();
        url = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(url);
    }
}
