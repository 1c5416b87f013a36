package com.jaltalor.platform.ui.web.client;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * What the SDK's web pages may call ("injectedObject"): close the page.
 */
public class JsBridge {

    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
