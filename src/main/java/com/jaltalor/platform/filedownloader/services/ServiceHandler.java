/*
 * The bind, start and destroy callbacks that a service hands to a handler object such as
 * SharedServiceHandler.
 */
package com.jaltalor.platform.filedownloader.services;

import android.content.Intent;
import android.os.IBinder;

/**
 * What FileDownloadService delegates to.
 */
public interface ServiceHandler {
    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();
}
