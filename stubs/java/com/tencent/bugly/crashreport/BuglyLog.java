// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport) BuglyLog: writes to android.util.Log only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? "BuglyLog" : tag;
    }
}
