/*
 * Forwards each service callback to the DownloadManager passed in, and keeps only a weak reference
 * to the service.
 */
package com.jaltalor.platform.filedownloader.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jaltalor.platform.filedownloader.model.FileDownloadTaskAtom;

import java.lang.ref.WeakReference;

/**
 * The downloader service in the app's own process: a start command carries a task
 * ("task", FileDownloadTaskAtom), a bind gives the manager itself.
 */
public class SharedServiceHandler implements ServiceHandler {

    protected final WeakReference<FileDownloadService> service;
    protected final DownloadManager manager;

    public SharedServiceHandler(WeakReference<FileDownloadService> service, DownloadManager manager) {
        this.service = service;
        this.manager = manager;
    }

    /**
     * Only a client in the same process can use this binder: it casts it and calls getManager
     * directly.
     */
    public class LocalBinder extends Binder {
        public DownloadManager getManager() {
            return manager;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart a service with a null intent. That start, and one without a task
        // extra, does nothing.
        if (intent == null) return;
        FileDownloadTaskAtom task = intent.getParcelableExtra("task");
        if (task != null) manager.start(task);
    }

    @Override
    public void onDestroy() {
        manager.pauseAll();
    }
}
