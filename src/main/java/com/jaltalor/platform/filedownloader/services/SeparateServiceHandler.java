package com.jaltalor.platform.filedownloader.services;

import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * The downloader service in its own process: only start commands reach it, a bind gets nothing.
 */
public class SeparateServiceHandler extends SharedServiceHandler {

    public SeparateServiceHandler(WeakReference<FileDownloadService> service, DownloadManager manager) {
        super(service, manager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
