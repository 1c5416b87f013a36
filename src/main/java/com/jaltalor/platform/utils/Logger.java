/*
 * Forwards the SDK's log calls to g.Logger. debug, info, warn and error go to the methods of the
 * same name, while print and log both go to debug.
 */
package com.jaltalor.platform.utils;

/**
 * The SDK log used by its screens; the same switch as g.Logger.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, Object... args) {
        com.jaltalor.platform.g.Logger.debug(tag, args);
    }

    public static void info(String tag, Object... args) {
        com.jaltalor.platform.g.Logger.info(tag, args);
    }

    public static void warn(String tag, Object... args) {
        com.jaltalor.platform.g.Logger.warn(tag, args);
    }

    public static void error(String tag, String msg, Throwable e) {
        com.jaltalor.platform.g.Logger.error(tag, msg, e);
    }

    public static void print(String msg, Object... args) {
        // The message is passed in the tag position of g.Logger.debug, and log uses the fixed tag
        // "log".
        com.jaltalor.platform.g.Logger.debug(msg, args);
    }

    public static void log(Object... args) {
        com.jaltalor.platform.g.Logger.debug("log", args);
    }
}
