/*
 * Downloads an APK through the system DownloadManager and opens the installer when the download
 * finishes. Each start reads the "url" extra and stops at once if the intent or the url is
 * missing. Otherwise it deletes any earlier Robot.apk in the app's external files directory,
 * enqueues a WiFi-only download and registers a completion receiver. The receiver installs only
 * when the completed id matches downloadId, then stops the service, and onDestroy unregisters it.
 */
package com.rallarix.rs10.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.y10.R;

import java.io.File;

public class UpdateService extends Service {

    /**
     * Id of the latest enqueued download; a later start overwrites it, so only that download leads
     * to an install.
     */
    private long downloadId;
    private File apkFile;

    public UpdateService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra("url");
        LogUtil.d("UpdateService", "onStartCommand:" + url);
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // The fixed file name means each start replaces the previous APK instead of adding another
        // one.
        apkFile = new File(getExternalFilesDir(null).getAbsolutePath(), "Robot.apk");
        if (apkFile.exists()) apkFile.delete();
        downloadId = enqueueDownload(url, apkFile, getString(R.string.app_name),
                getString(R.string.downloading), "application/vnd.android.package-archive");
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        // Registered only after enqueueing, so downloadId is already set when a completion
        // broadcast is handled.
        registerReceiver(downloadReceiver, filter);
        return super.onStartCommand(intent, flags, startId);
    }


    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Completions of any download other than the latest one enqueued here are ignored.
                if (downloadId == id) {
                    installApk(apkFile);
                    stopSelf();
                }
            }
        }

    };

    /**
     * 开始安装
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a service context, and the read grant
        // lets the installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileUtils.getUriForFile(this, apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }


    public long enqueueDownload(String url, File file, String title, String content, String ContentType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(title);
        request.setDescription(content);
        request.setMimeType(ContentType);
        request.allowScanningByMediaScanner();
        // 仅允许在WiFi下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        return ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != downloadReceiver) {
            // unregisterReceiver throws when the receiver was never registered, as when the
            // service stopped for a missing url; the catch absorbs that.
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
