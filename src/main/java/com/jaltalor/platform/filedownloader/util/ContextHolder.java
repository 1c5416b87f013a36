/*
 * Static holder of the application context; getContext returns null until init has been called.
 */
package com.jaltalor.platform.filedownloader.util;

import android.content.Context;

/**
 * The application context of the downloader.
 */
public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
