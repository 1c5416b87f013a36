// Stand-in for Stetho 1.x (com.facebook.stetho.common) LogUtil: e(String) writes an error line to android.util.Log.
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "stetho";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
