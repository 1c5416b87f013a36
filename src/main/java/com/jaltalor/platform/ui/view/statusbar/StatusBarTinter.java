/*
 * Sets an activity's status bar to a color scaled toward black.
 */
package com.jaltalor.platform.ui.view.statusbar;

import android.app.Activity;
import android.graphics.Color;

public final class StatusBarTinter {

    private StatusBarTinter() {
    }

    /**
     * Status bar in color, darkened by alpha (0-255).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // a is the share of each channel that is kept: alpha 0 keeps the color and 255 gives
        // black. For example, alpha 51 gives a = 0.8, so red 200 becomes 160.
        float a = 1 - alpha / 255F;
        // The input color's own alpha is dropped, so the bar is always opaque.
        int tinted = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        activity.getWindow().setStatusBarColor(tinted);
    }
}
