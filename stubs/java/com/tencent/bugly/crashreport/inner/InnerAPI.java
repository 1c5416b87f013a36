// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport) InnerAPI: the application context kept by
// CrashReport.initCrashReport.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {

    public static Context context;
}
