/*
 * Unbound service that, from creation to destruction, keeps an SDK listener for being signed out
 * from another place. When the SDK reports this, the user sees a toast, RobotManager's logout is
 * called with false, and the service stops itself. Stopping leads to onDestroy, which removes the
 * same listener instance.
 */
package com.rallarix.rs10.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rallarix.robot.SDKhelper;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

public class SocketStateService extends Service {
    /**
     * Kept in a field so onDestroy removes exactly the instance that onCreate registered.
     */
    private SDKhelper.BeOfflineListener beOfflineListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BuglyLogger.error("开启socket状态服务。。。");
        beOfflineListener = new SDKhelper.BeOfflineListener() {
            @Override
            public void onUserOffline() {
                ToastUtil.show(SocketStateService.this, getString(R.string.login_in_another_place_please_login_again));
                RobotManager.getInstance().logout(SocketStateService.this, false);
                stopSelf();
            }
        };
        SDKhelper.getInstance().registerBeOfflineListener(beOfflineListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuglyLogger.error("停止socket状态服务。。。");
        SDKhelper.getInstance().removeBeOfflineListener(beOfflineListener);
    }
}
