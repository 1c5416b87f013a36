/*
 * Sets up the downloader by storing the application context in ContextHolder.
 */
package com.jaltalor.platform.filedownloader;

import android.app.Application;

import com.jaltalor.platform.filedownloader.util.ContextHolder;

public final class FileDownloadInitializer {

    private FileDownloadInitializer() {
    }

    public static void init(Application application) {
        ContextHolder.init(application);
    }
}
