// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode) Utils: init and getApp.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    private Utils() {
    }

    /** Utils.init: keeps the application for the other helpers. */
    public static void init(Application application) {
        app = application;
    }

    /** The application given to init, or the running one when init was not called. */
    static Application getApp() {
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                app = (Application) current;
            } catch (Exception e) {
                throw new IllegalStateException("utils not initialised", e);
            }
        }
        return app;
    }
}
