package com.jaltalor.platform.g;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host application for the whole SDK.
 */
public final class AppInfo {

    private static Application application;

    private AppInfo() {
    }

    /**
     * @return false when no application is given; the SDK then stays uninitialised
     */
    public static boolean init(Application app) {
        if (app == null) {
            return false;
        }
        application = app;
        return true;
    }

    public static Context getContext() {
        return application;
    }
}
