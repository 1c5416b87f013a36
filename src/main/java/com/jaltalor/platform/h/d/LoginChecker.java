/*
 * Reads the stored token and profile and answers through the callback synchronously, calling
 * exactly one of its two methods.
 */
package com.jaltalor.platform.h.d;

import com.jaltalor.platform.account.UserProfile;
import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.common.cache.AccessToken;

/**
 * Whether a platform user is signed in: a stored token and a profile with a uid.
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    public interface LoginCallback {
        void onLoginSuccess(String uid);

        void onLoginFailure();
    }

    public static void check(LoginCallback callback) {
        AccessToken token = UserStore.getInstance().getAccessToken();
        UserProfile profile = UserStore.getInstance().getUserProfile();
        // A uid of 0 counts as signed out; the uid is passed on as decimal text.
        if (token != null && token.getAccessToken() != null && profile != null && profile.getUid() != 0) {
            callback.onLoginSuccess(String.valueOf(profile.getUid()));
        } else {
            callback.onLoginFailure();
        }
    }
}
