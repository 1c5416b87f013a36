/*
 * Writes every line under one shared tag, prefixed by the caller's tag; whether debug lines appear
 * depends on a process-wide flag set through setDebug.
 */
package com.jaltalor.platform.g;

import android.util.Log;

/**
 * The SDK log: debug lines only when debug is on, info lines always.
 */
public final class Logger {

    private static final String TAG = "JaltalorPlatformTAG";

    private static boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void info(String tag, Object... args) {
        Log.i(TAG, tag + " " + join(args));
    }

    public static void debug(String tag, Object... args) {
        if (debug) {
            Log.d(TAG, tag + " " + join(args));
        }
    }

    public static void warn(String tag, Object... args) {
        Log.w(TAG, tag + " " + join(args));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + " " + msg, e);
    }

    /**
     * Joins the arguments with single spaces, so a null element prints as null and a null or empty
     * array gives an empty string; for example, join("a", 1) is "a 1".
     */
    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object o : args) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
