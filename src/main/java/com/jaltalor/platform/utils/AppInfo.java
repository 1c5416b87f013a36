package com.jaltalor.platform.utils;

import android.content.Context;

/**
 * The application context the SDK was initialised with (see g.AppInfo).
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static Context getContext() {
        return com.jaltalor.platform.g.AppInfo.getContext();
    }
}
