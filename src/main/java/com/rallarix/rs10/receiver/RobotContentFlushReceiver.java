/*
 * Handles a broadcast that carries a RobotContent under the "data" extra. It drops a missing extra
 * and content for any other robot id. Otherwise it turns the content into a MediaState, stores it
 * in MediaPlayHelper and posts it sticky on EventBus, so subscribers that register later still get
 * the latest state.
 */
package com.rallarix.rs10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.RobotContent;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.wrapper.MediaStateWrapper;

import org.greenrobot.eventbus.EventBus;

public class RobotContentFlushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RobotContent robotContent = intent.getParcelableExtra("data");
        LogUtils.a("RobotContentFlushReceiver", JsonUtils.toJson(robotContent));
        // The null check comes before getRid, so an intent without the extra returns instead of
        // throwing.
        if (robotContent == null || RobotManager.getInstance().getRobot().getRid() != robotContent.getRid()) {
            return;
        }
        MediaState mediaState = MediaState.getFromRobotContent(robotContent);
        MediaPlayHelper.setMediaState(mediaState);
        EventBus.getDefault().postSticky(new MediaStateWrapper(mediaState));
    }
}
