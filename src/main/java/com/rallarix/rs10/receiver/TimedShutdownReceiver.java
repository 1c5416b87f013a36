/*
 * Handles a broadcast that carries a CountDownEntity under the "data" extra. When the entity
 * targets the current robot's rid, it wraps it in a CountDownWrapper and posts it on EventBus as a
 * normal event, so only subscribers registered at that moment receive it.
 */
package com.rallarix.rs10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.wrapper.CountDownWrapper;

import org.greenrobot.eventbus.EventBus;

public class TimedShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CountDownEntity countDownEntity = intent.getParcelableExtra("data");
        LogUtils.a("TimedShutdownReceiver", JsonUtils.toJson(countDownEntity));
        if(countDownEntity == null || RobotManager.getInstance().getRobot().getRid() != countDownEntity.rid){
            return ;
        }
        CountDownWrapper wrapper = new CountDownWrapper(countDownEntity);
        EventBus.getDefault().post(wrapper);
    }

}
