/*
 * Turns a count of seconds into a clock string.
 */
package com.jaltalor.platform.utils;

import java.util.Locale;

public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) seconds = 0;
        // 3725 gives h 1, m 2, s 5, so "1:02:05". 65 gives "01:05", and a negative count shows as
        // "00:00".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
