/*
 * Reports a WebView's page lifecycle to a WebHostActivity. A page start shows the WebView, a
 * finish hides the progress, and a main-frame error hides both the progress and the WebView.
 */
package com.jaltalor.platform.ui.web.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads http(s) pages in the WebView and tells the host when the page shows; a failed main page
 * hides the WebView.
 */
public class BaseWebViewClient extends WebViewClient {

    protected final WebHostActivity host;

    public BaseWebViewClient(WebHostActivity host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that the app handles the url. So a null url or any
        // scheme other than http and https is not loaded, and nothing here opens it elsewhere.
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        host.showWebView();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        host.hideLoadProgress();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors of sub-resources such as images are ignored, so one broken asset does not hide a
        // page that loaded.
        if (request.isForMainFrame()) {
            host.hideLoadProgress();
            host.hideWebView();
        }
    }
}
