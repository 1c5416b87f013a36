/*
 * Relays a WebView's load progress and title to WebViewActivity. While a page shows custom content
 * such as video, it swaps the WebView for a landscape full-screen view. customView being non-null
 * marks full-screen as on. File choosing keeps the page's callback until the activity hands the
 * chosen result back through onFileChooserResultV21.
 */
package com.jaltalor.platform.ui.web.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltalor.platform.ui.activity.WebViewActivity;

/**
 * Progress, page title, full-screen video and file choosing for the SDK's WebView.
 */
public class FullscreenChromeClient extends WebChromeClient {

    /**
     * Results arriving with these codes belong to onFileChooserResult and onFileChooserResultV21.
     * Only the V21 code is used here to start a chooser.
     */
    public static final int FILE_CHOOSER_REQUEST = 0x501;
    public static final int FILE_CHOOSER_REQUEST_V21 = 0x502;

    private final WebViewActivity activity;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageV21;

    public FullscreenChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.onLoadProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setPageTitle(title);
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // While one custom view shows, a second is refused at once by telling its callback it is
        // hidden, so the first stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The activity is forced to landscape and the WebView is hidden before the view is added.
        // customView is set before showFullscreenView, so isCustomViewShowing is already true when
        // the host reacts.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.hideWebView();
        activity.fullViewAddView(view);
        customView = view;
        customViewCallback = callback;
        activity.showFullscreenView();
        activity.onCustomViewReady();
    }

    @Override
    public void onHideCustomView() {
        // A hide with no custom view showing ends here, so a repeated hide does nothing.
        if (customView == null) return;
        activity.hideFullscreenView();
        activity.getFullscreenContainer().removeView(customView);
        customView = null;
        // Telling the callback lets the WebView take its content back before the WebView is shown
        // again.
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        activity.showWebView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Keeps the page's callback until the result comes back. The chooser offers openable
        // content of any MIME type, and returning true tells the WebView this call will answer.
        uploadMessageV21 = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_V21);
        return true;
    }

    public void onFileChooserResult(Intent intent, int resultCode) {
        if (uploadMessage == null) return;
        // A cancelled pick or missing data answers null, meaning no file. The callback is then
        // cleared, so a later result is ignored.
        uploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
        uploadMessage = null;
    }

    public void onFileChooserResultV21(Intent intent, int resultCode) {
        if (uploadMessageV21 == null) return;
        // Only a successful result with data gives a one-element array; anything else answers
        // null. The callback is then cleared, so each chooser is answered once.
        Uri[] result = resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null
                ? new Uri[]{intent.getData()} : null;
        uploadMessageV21.onReceiveValue(result);
        uploadMessageV21 = null;
    }
}
