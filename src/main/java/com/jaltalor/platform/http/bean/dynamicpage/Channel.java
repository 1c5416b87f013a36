/*
 * Parcelable bean describing one dynamic-page channel: identity, colours, display flag, language,
 * navigation style and card sort order. Only id, name and the three colour fields have getters;
 * the rest only travel through the parcel. Unmarshalling goes through CREATOR, which builds an
 * empty Channel and fills it with readFromParcel.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Parcelable{

    private String id;
    private String name;
    private String appId;
    private String themeSelectedColor;
    private String backgroundColor;
    private String fontColor;
    /**
     * Kept as an int rather than a boolean and passed through the parcel unchanged.
     */
    private int isDisplay;
    private String language;
    private String navigationStyle;
    private int informationCardSort;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThemeSelectedColor() {
        return themeSelectedColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(appId);
        dest.writeString(themeSelectedColor);
        dest.writeString(backgroundColor);
        dest.writeString(fontColor);
        dest.writeInt(isDisplay);
        dest.writeString(language);
        dest.writeString(navigationStyle);
        dest.writeInt(informationCardSort);
    }

    /**
     * Public, so it can also refill an existing instance; it overwrites all ten fields.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        appId = in.readString();
        themeSelectedColor = in.readString();
        backgroundColor = in.readString();
        fontColor = in.readString();
        isDisplay = in.readInt();
        language = in.readString();
        navigationStyle = in.readString();
        informationCardSort = in.readInt();
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor, so fields stay null or 0 until
            // readFromParcel runs.
            Channel item = new Channel();
            item.readFromParcel(in);
            return item;
        }

        @Override
        public Channel[] newArray(int size) {
            // The array's slots start as null.
            return new Channel[size];
        }
    };
}
