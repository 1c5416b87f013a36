// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode) LogUtils: a = assert level, i = info level, d = debug level,
// written to android.util.Log with the calling class as tag.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    /** Assert-level log. */
    public static void a(Object... contents) {
        log(Log.ASSERT, contents);
    }

    /** Info-level log. */
    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    /** Debug-level log. */
    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    /**
     * Writes only the bare message, without the library's border, thread-name or caller
     * file-and-line lines, and has no setting to turn logging off.
     */
    private static void log(int priority, Object... contents) {
        Log.println(priority, callerTag(), message(contents));
    }

    private static String message(Object... contents) {
        if (contents == null) {
            return "null";
        }
        if (contents.length == 1) {
            return String.valueOf(contents[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append("args[").append(i).append("] = ").append(contents[i]);
        }
        return sb.toString();
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String cls = element.getClassName();
            if (!cls.equals(LogUtils.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }
}
