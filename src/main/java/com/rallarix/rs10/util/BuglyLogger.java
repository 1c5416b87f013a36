/*
 * Static shortcuts that forward text to BuglyLog at debug, info or error level, always with the
 * same tag, and pass a user id to CrashReport.
 */
package com.rallarix.rs10.util;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyLogger {
    public static void debug(String text){
        BuglyLog.d("", text);
    }

    public static void info(String text){
        BuglyLog.i("", text);
    }

    public static void error(String text){
        BuglyLog.e("", text);
    }

    public static void setUserId(String id) {
        CrashReport.setUserId(id);
    }
}
