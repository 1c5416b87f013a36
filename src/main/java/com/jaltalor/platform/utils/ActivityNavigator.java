package com.jaltalor.platform.utils;

import android.app.Activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.JaltalorActivity;

/**
 * Navigation of the SDK's title bar: back through the SDK's page stack, and the player screen.
 */
public final class ActivityNavigator {

    private final Activity activity;

    private ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    public static ActivityNavigator from(Activity activity) {
        return new ActivityNavigator(activity);
    }

    public void navigateBack() {
        if (activity instanceof JaltalorActivity && ((JaltalorActivity) activity).getJaltalorActivityHelper() != null) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().onBackPressed();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * @return false when there is nothing to play yet
     */
    public static boolean openPlayer(Activity activity, boolean showToast) {
        boolean opened = JaltalorPlatform.startMusicPlayerActivity(activity);
        if (!opened && showToast) {
            ToastUtils.show("暂无播放内容");
        }
        return opened;
    }
}
