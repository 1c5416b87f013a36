/*
 * Callbacks the web clients use to report progress and to switch between the WebView and the
 * full-screen container.
 */
package com.jaltalor.platform.ui.web.client;

/**
 * The screen around the SDK's WebView.
 */
public interface WebHostActivity {
    void onLoadProgress(int progress);

    void hideLoadProgress();

    void showWebView();

    void hideWebView();

    void showFullscreenView();

    void hideFullscreenView();

    void onCustomViewReady();
}
