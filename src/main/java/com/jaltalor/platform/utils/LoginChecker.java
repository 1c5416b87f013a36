package com.jaltalor.platform.utils;

import android.content.Context;

import com.jaltalor.platform.account.UserStore;

/**
 * Account-state questions of the login screens.
 */
public final class LoginChecker {

    private static LoginChecker instance;

    private LoginChecker() {
    }

    public static synchronized LoginChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LoginChecker();
        }
        return instance;
    }

    /**
     * Baby profiles are offered only to a signed-in user whose platform account has them switched on.
     */
    public boolean isBabyEnabled() {
        return UserStore.getInstance().getUserProfile() != null && UserStore.getInstance().getUserProfile().isBabyEnabled();
    }
}
