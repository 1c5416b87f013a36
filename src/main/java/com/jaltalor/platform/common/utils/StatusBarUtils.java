/*
 * Small window helpers: one reads the status bar height from the system dimen resource, the other
 * lets an activity draw under a transparent status bar.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no status_bar_height resource, so the height
        // is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Content drawn under a transparent status bar.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(0);
    }
}
