/*
 * Reuses the web page screen unchanged, adding only page statistics reporting under key "7" while
 * it is visible.
 */
package com.jaltalor.platform.ui.activity;

import com.jaltalor.platform.http.stat.PageStatReporter;

public class PayAlbumDetailActivity extends WebViewActivity {
    @Override
    public void onStart() {
        super.onStart();
        PageStatReporter.of("7").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatReporter.of("7").stop();
    }
}
