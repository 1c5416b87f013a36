/*
 * Holds the platform's token data for the signed-in user as a plain bean. It can travel in an
 * Intent or Bundle as a Parcelable, and UserStore stores it as JSON through Gson from its fields.
 * The Parcel constructor and writeToParcel must handle the six fields in the same order:
 * accessToken, refreshToken, uid, deviceId, scope, then expiresIn. A new field must go at the same
 * place in both.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The platform's OAuth token of the signed-in user.
 */
public class AccessToken implements Parcelable {

    private String accessToken;
    private String refreshToken;
    private String uid;
    private String deviceId;
    private String scope;
    private long expiresIn;

    /**
     * Gson and callers use this no-argument constructor, and the setters then fill the fields.
     */
    public AccessToken() {
    }

    protected AccessToken(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        uid = in.readString();
        deviceId = in.readString();
        scope = in.readString();
        expiresIn = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild a token, or an array of them, from a Parcel.
     */
    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(scope);
        dest.writeLong(expiresIn);
    }
}
