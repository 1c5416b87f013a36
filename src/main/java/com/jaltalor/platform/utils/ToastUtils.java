/*
 * Static helpers that show a short toast on AppInfo's context and do nothing before a context
 * exists. showToast and showText just call show.
 */
package com.jaltalor.platform.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the SDK's application context.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        Context context = AppInfo.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int textRes) {
        Context context = AppInfo.getContext();
        if (context != null) {
            // The resource is resolved here and then passed to the string overload, which checks
            // the context again.
            show(context.getString(textRes));
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }
}
