package com.jaltalor.platform.util;

/**
 * The push-mode log; the same switch as g.Logger.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String msg, Object value) {
        com.jaltalor.platform.g.Logger.debug(msg, value);
    }
}
