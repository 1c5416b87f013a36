// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode) Utils, under the obfuscated name the app calls: d.a(Application) = Utils.init.
package com.blankj.utilcode.util;

import android.app.Application;

public final class d {

    private static Application app;

    private d() {
    }

    /** Utils.init: keeps the application for the other helpers. */
    public static void a(Application application) {
        app = application;
    }

    /** The application given to a(Application), or the running one when init was not called. */
    static Application app() {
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
