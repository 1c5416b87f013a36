package com.jaltalor.platform.filedownloader.util;

/**
 * Downloader helpers.
 */
public final class FileDownloadUtils {

    private static int minProgressStep = 1;
    private static int minProgressInterval = 0;

    private FileDownloadUtils() {
    }

    /**
     * Takes a progress setting: a value below 100 is the step in percent, larger values are the
     * interval in ms. Negative values are refused.
     */
    public static void applyProperty(int value) throws IllegalAccessException {
        if (value < 0) throw new IllegalAccessException("negative download property " + value);
        if (value < 100) minProgressStep = Math.max(1, value);
        else minProgressInterval = value;
    }

    public static int getMinProgressStep() {
        return minProgressStep;
    }

    public static int getMinProgressInterval() {
        return minProgressInterval;
    }

    /**
     * One id per url and target path.
     */
    public static int generateId(String url, String path) {
        return (String.valueOf(url) + "|" + String.valueOf(path)).hashCode();
    }
}
