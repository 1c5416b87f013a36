package com.jaltalor.platform.filedownloader.util;

/**
 * Downloader settings: progress is reported every progressStep percent, at most every
 * progressInterval ms; the service runs in the app's process unless runInSharedProcess is false.
 */
public final class DownloadProperties {

    private static final DownloadProperties instance = new DownloadProperties();

    public int progressStep = 1;
    public int progressInterval = 500;
    public boolean runInSharedProcess = true;

    private DownloadProperties() {
    }

    public static DownloadProperties getInstance() {
        return instance;
    }
}
