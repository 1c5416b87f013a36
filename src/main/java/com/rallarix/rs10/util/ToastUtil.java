/*
 * Funnels every public overload into two private helpers: showRes turns a string resource into
 * text and makeToast shows it. The text is resolved on the caller's thread, while the toast itself
 * is made on the main looper, either directly or through a posted Runnable.
 */
package com.rallarix.rs10.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helpers. The many names (show, showText, showToast, showMessage, showWarning, ...) all
 * show one plain toast; only the duration differs. Callers may be on any thread: the toast is
 * posted to the main thread when needed. A boolean flag, where given, asks for the long duration.
 */
public class ToastUtil {

    /**
     * Created at class load and bound to the main looper, so a post from any thread runs on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * The flag picks Toast.LENGTH_LONG when true and Toast.LENGTH_SHORT otherwise, the same choice
     * the other flagged overloads make.
     */
    public static void show(Context context, int resId, boolean longDuration) {
        showRes(context, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showText(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextWithFlag(Context context, String text, boolean longDuration) {
        makeToast(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text, boolean longDuration) {
        makeToast(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showHint(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * A null context is dropped silently; otherwise getString throws Resources.NotFoundException
     * for an unknown id before any toast is made.
     */
    private static void showRes(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        makeToast(context, context.getString(resId), duration);
    }

    /**
     * The application context is used, so a toast may outlive the screen that asked for it.
     */
    private static void makeToast(Context context, final CharSequence text, final int duration) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Comparing loopers tells whether the caller is on the main thread; a background thread
        // without a looper gets null from myLooper and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the toast is shown at once, within this call.
            Toast.makeText(appContext, text, duration).show();
        } else {
            // The posted Runnable captures the application context where one exists, plus the text
            // and duration, and shows the toast once the main thread runs it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
