/*
 * Android service that hands its bind, start and destroy callbacks to a ServiceHandler chosen in
 * onCreate. onCreate first initialises ContextHolder and applies the progress step and interval
 * properties, then builds one DownloadManager and picks the shared-process or separate-process
 * handler from DownloadProperties.runInSharedProcess. The two nested subclasses add no code; per
 * their own comments, they exist so the same service can run inside the host process or in a
 * separate process.
 */
package com.jaltalor.platform.filedownloader.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltalor.platform.filedownloader.util.ContextHolder;
import com.jaltalor.platform.filedownloader.util.DownloadProperties;
import com.jaltalor.platform.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;

/**
 * 采用程序合一还是程序分离，依据用户的选择而定。
 *
 * @see SharedMainProcessService
 * @see SeparateProcessService
 */
@SuppressLint("Registered")
public class FileDownloadService extends Service {

    /**
     * Assigned only in onCreate; every other callback dereferences it, relying on the framework
     * calling onCreate first.
     */
    private ServiceHandler delegate;

    @Override
    public IBinder onBind(Intent intent) {
        return delegate.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ContextHolder.init(this);

        // An IllegalAccessException is only printed, so creation still continues and the handler
        // is built.
        try {
            FileDownloadUtils.applyProperty(DownloadProperties.getInstance().progressStep);
            FileDownloadUtils.applyProperty(DownloadProperties.getInstance().progressInterval);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        final DownloadManager manager = new DownloadManager();
        if (DownloadProperties.getInstance().runInSharedProcess) {
            // The handler gets a weak reference, so holding it does not keep the service alive.
            delegate = new SharedServiceHandler(new WeakReference<>(this), manager);
        } else {
            delegate = new SeparateServiceHandler(new WeakReference<>(this), manager);
        }
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        delegate.onStartCommand(intent, flags, startId);
        // The handler's result is ignored; START_STICKY asks the system to restart the service if
        // it is killed.
        return START_STICKY;
    }

    /**
     * 以此类，分离出新的进程。【独立进程】
     * The class, separates a new process to work. (SEPARATE program.)
     */
    public static class SeparateProcessService extends FileDownloadService {
    }

    /**
     * 以此类，和宿主App在同一个进程运行。【共享进程】
     * The class, is associated with the main process. (SAME program.)
     */
    public static class SharedMainProcessService extends FileDownloadService {
    }

}
