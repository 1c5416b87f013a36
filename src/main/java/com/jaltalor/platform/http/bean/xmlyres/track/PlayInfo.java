/*
 * Groups six PlayBean stream entries, one per format or bitrate, and carries them across Android
 * Parcels as well as Java serialization. writeToParcel writes each nested bean with
 * writeParcelable, and readFromParcel reads them back in that exact sequence, so CREATOR can
 * rebuild the object from an empty instance.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayInfo implements Parcelable, Serializable {
    public PlayBean play_64_m4a;
    public PlayBean download_url;
    public PlayBean play_24_m4a;
    public PlayBean play_amr;
    public PlayBean play_64;
    public PlayBean play_32;

    /**
     * Protected, so only this package, subclasses and CREATOR can create an empty instance.
     */
    protected PlayInfo() {
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            PlayInfo playInfo = new PlayInfo();
            playInfo.readFromParcel(in);
            return playInfo;
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match writeToParcel field for field. PlayBean's class loader is passed so
     * that each nested bean's CREATOR can be found.
     */
    public void readFromParcel(Parcel source) {
        play_64_m4a = source.readParcelable(PlayBean.class.getClassLoader());
        download_url = source.readParcelable(PlayBean.class.getClassLoader());
        play_24_m4a = source.readParcelable(PlayBean.class.getClassLoader());
        play_amr = source.readParcelable(PlayBean.class.getClassLoader());
        play_64 = source.readParcelable(PlayBean.class.getClassLoader());
        play_32 = source.readParcelable(PlayBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(play_64_m4a, flags);
        dest.writeParcelable(download_url, flags);
        dest.writeParcelable(play_24_m4a, flags);
        dest.writeParcelable(play_amr, flags);
        dest.writeParcelable(play_64, flags);
        dest.writeParcelable(play_32, flags);
    }
}
