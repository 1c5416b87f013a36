package com.jaltalor.platform.e;

import android.app.Application;

import com.jaltalor.platform.utils.Logger;

/**
 * Sets up the SDK's components once the application is known.
 */
public final class PlatformInitializer {

    private static boolean initialized;

    private PlatformInitializer() {
    }

    public static void init(Application application) {
        if (initialized) return;
        initialized = true;
        Logger.debug("PlatformInitializer", "init()", application);
    }
}
