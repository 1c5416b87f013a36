package com.jaltalor.platform.account;

/**
 * The signed-in user's platform profile (filled from JSON).
 */
public class UserProfile {
    private long uid;
    private String nickname;
    private String avatarUrl;
    private boolean babyEnabled;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isBabyEnabled() {
        return babyEnabled;
    }
}
