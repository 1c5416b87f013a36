// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport) CrashReport: keeps the context and the user
// id; nothing is collected or uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String userId;

    public static void initCrashReport(Context context) {
        InnerAPI.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "crash reporting initialised (local stand-in, no upload)");
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id: " + userId);
    }
}
