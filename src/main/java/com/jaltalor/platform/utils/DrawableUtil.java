/*
 * Loads a drawable from the application context with its bounds set to its intrinsic size.
 */
package com.jaltalor.platform.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * The drawable with its bounds set, ready for compound drawables.
     */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(AppInfo.getContext(), resId);
        // setCompoundDrawables draws a drawable only within its bounds, so they must be set first;
        // a null drawable is returned unchanged.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
