/*
 * Unbound service that listens to the robot SDK for content changes and for the timed shutdown
 * countdown while it is alive. Both listeners are registered in onCreate and removed in onDestroy,
 * so events arrive only between those two calls. Content for the current robot id becomes a
 * MediaState, which is stored in MediaPlayHelper and posted sticky on EventBus. Countdown
 * responses are parsed from JSON and posted as a CountDownWrapper. It does the same work as the
 * two broadcast receivers, but for SDK callbacks instead of intents.
 */
package com.rallarix.rs10.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.RobotContent;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.wrapper.CountDownWrapper;
import com.rallarix.rs10.wrapper.MediaStateWrapper;

import org.greenrobot.eventbus.EventBus;

public class RobotStateService extends Service {
    private static final String TAG = RobotStateService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKhelper.getInstance().registContentChangeListener(contentChangeListener);
        SDKhelper.getInstance().monitorRobotTimeOff(countDownCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        SDKhelper.getInstance().removeContentChangeListener(contentChangeListener);
        SDKhelper.getInstance().unregisterCallback(countDownCallback);
        super.onDestroy();
    }

    /**
     * Held in a field so the same instance is passed to both register and remove.
     */
    private SDKhelper.RobotContentChangeListener contentChangeListener =
            new SDKhelper.RobotContentChangeListener() {
                @Override
                public void onContentChange(RobotContent robotContent) {
                    // robotContent must be non-null, since toString is called on it before any
                    // check.
                    LogUtil.e(TAG, "收到socket:" + robotContent.toString());
                    if (RobotManager.getInstance().getRobot().getRid() != robotContent.getRid()) {
                        return;
                    }
                    MediaState mediaState = MediaState.getFromRobotContent(robotContent);
                    MediaPlayHelper.setMediaState(mediaState);
                    EventBus.getDefault().postSticky(new MediaStateWrapper(mediaState));
                }
            };

    private RequestCallback countDownCallback = new RequestCallback() {
        @Override
        public void onFail(int code, String message) {
            BuglyLogger.debug("monitorRobotTimeOff onFail: " + code + ", " + message);
        }

        @Override
        public void onResponse(Object data) {
            BuglyLogger.debug("monitorRobotTimeOff count down entity: " + data);
            // data must be non-null, and its toString must be JSON for a CountDownEntity.
            CountDownEntity countDownEntity = JsonUtils.fromJson(data.toString(), CountDownEntity.class);
            if (RobotManager.getInstance().getRobot().getRid() == countDownEntity.rid) {
                EventBus.getDefault().post(new CountDownWrapper(countDownEntity));
            }
        }
    };
}
