package com.jaltalor.platform.g;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform keys (app key and secret) and the signed-in uid, kept in the SDK's preferences.
 */
public final class AccountUtils {

    private static AccountUtils instance;

    private final SharedPreferences prefs;

    private AccountUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jaltalor_account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AccountUtils(context);
        }
        return instance;
    }

    /**
     * A null key leaves the stored one as it is.
     */
    public void setKeys(String appKey, String appSecret) {
        SharedPreferences.Editor editor = prefs.edit();
        if (appKey != null) editor.putString("app_key", appKey);
        if (appSecret != null) editor.putString("app_secret", appSecret);
        editor.apply();
    }

    public String getAppKey() {
        return prefs.getString("app_key", "");
    }

    public String getAppSecret() {
        return prefs.getString("app_secret", "");
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }
}
