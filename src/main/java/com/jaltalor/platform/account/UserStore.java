/*
 * Keeps the signed-in account in a private SharedPreferences file. Gson turns each of the token,
 * profile and baby info into JSON, stores it under its own key, and reads it back into its class.
 * The single instance is created eagerly and holds only the Gson object; the preferences come from
 * AppInfo's context on every call.
 */
package com.jaltalor.platform.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.utils.AppInfo;

/**
 * The signed-in account: token, profile and baby info, kept in the SDK's preferences as JSON.
 */
public final class UserStore {

    private static final UserStore instance = new UserStore();

    private final Gson gson = new Gson();

    private UserStore() {
    }

    public static UserStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppInfo.getContext().getSharedPreferences("jaltalor_user", Context.MODE_PRIVATE);
    }

    private <T> T read(String key, Class<T> cls) {
        // Reads return null until AppInfo has a context.
        if (AppInfo.getContext() == null) return null;
        String json = prefs().getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    private void write(String key, Object value) {
        // Saving null removes the key, since putString with null acts as remove, so the getter
        // then returns null; apply writes to disk in the background.
        prefs().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public void saveAccessToken(AccessToken token) {
        write("access_token", token);
    }

    public AccessToken getAccessToken() {
        return read("access_token", AccessToken.class);
    }

    public void saveUserProfile(UserProfile profile) {
        write("user_profile", profile);
    }

    public UserProfile getUserProfile() {
        return read("user_profile", UserProfile.class);
    }

    public void saveBabyInfo(BabyInfo babyInfo) {
        write("baby_info", babyInfo);
    }

    public BabyInfo getBabyInfo() {
        return read("baby_info", BabyInfo.class);
    }
}
