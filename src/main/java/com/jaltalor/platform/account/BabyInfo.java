package com.jaltalor.platform.account;

/**
 * The user's baby profile on the platform (filled from JSON).
 */
public class BabyInfo {
    private String babyId;
    private String nickname;

    public String getBabyId() {
        return babyId;
    }
}
