/*
 * Replaces Robolectric's DownloadManager so an enqueued request really fetches its URL into its
 * destination file on a background thread, sets the request's status to successful or failed, then
 * broadcasts DOWNLOAD_COMPLETE with its id on the main thread.
 */
package com.rallarix.rs10;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Android's download service: a queued request is fetched to its destination file, then
 * DOWNLOAD_COMPLETE is broadcast with its id.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadHost extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        // The parent assigns the id and keeps the request, so status queries by id find it.
        final long id = super.enqueue(request);
        final ShadowRequest shadow = Shadow.extract(request);
        final String from = shadow.getUri().toString();
        final File to = new File(shadow.getDestination().getPath());
        final Handler main = new Handler(Looper.getMainLooper());
        // The fetch runs on its own thread so enqueue returns the id at once.
        new Thread(() -> {
            try (InputStream in = new URL(from).openStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // Any error, a bad URL or an unwritable file, marks the download failed, yet the
                // broadcast still follows.
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
            // The status is set before this is posted, so a receiver sees the final state; it is
            // delivered only when the main looper runs.
            main.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }).start();
        return id;
    }
}
