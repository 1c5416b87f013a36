/*
 * Shows a login web page and watches where it navigates. When the page is sent to a URL starting
 * with LoginWaitingActivity.CATCH_REDIR_PRIFIX, TokenWebViewClient reads the token fields from
 * that URL's parameters, builds an AccessToken and ends the activity with RESULT_OK and the token
 * in the "AccessToken" extra. Any other URL, or a matching URL that can't be parsed, goes to
 * BaseWebViewClient as usual.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.utils.DeviceUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.UrlParser;
import com.jaltalor.platform.ui.web.client.BaseWebViewClient;
import com.jaltalor.platform.ui.web.client.WebHostActivity;

/**
 * 登陆WebView 页面
 */
public class LoginActivity extends WebViewActivity {
    @Override
    protected void loadIntentData() {
        super.loadIntentData();
        Logger.debug("LoginActivity", "getIntentData() mUrl = " + url);
        // The title is fixed, whatever the Intent holds.
        pageTitle = "用户登录";
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @NonNull
    @Override
    protected BaseWebViewClient createWebViewClient() {
        return new TokenWebViewClient(this);
    }

    @Override
    protected void onDestroy() {
        // Removed while the webView field is still usable, before the parent's teardown runs.
        webView.removeJavascriptInterface("java_obj");
        super.onDestroy();
    }

    /**
     * LoginWaitingActivity.onActivityResult reads the token back under the same "AccessToken" key.
     */
    private void finishWithToken(AccessToken mAccessToken) {
        Intent intent = new Intent();
        intent.putExtra("AccessToken", mAccessToken);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private final class TokenWebViewClient extends BaseWebViewClient {
        public TokenWebViewClient(WebHostActivity activity) {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the query may carry tokens, so only the part before it is logged
            Logger.debug("LoginActivity", "shouldOverrideUrlLoading() url = ",
                    url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
            // startsWith is case sensitive and the prefix is lowercased, so the redirect must
            // carry the prefix in lower case to be caught.
            if (url != null && url.startsWith(LoginWaitingActivity.CATCH_REDIR_PRIFIX)) {
                UrlParser.ParseResult result = UrlParser.parse(url);
                Logger.debug("LoginActivity", "shouldOverrideUrlLoading parse() = ", result != null);
                // If the URL has no parsable parameters, the code falls through and the redirect
                // loads like any other URL.
                if (result != null && result.params != null) {
                    AccessToken mAccessToken = new AccessToken();
                    mAccessToken.setAccessToken(result.params.get("ximalayaAccessToken"));
                    mAccessToken.setRefreshToken(result.params.get("ximalayaRefreshToken"));
                    mAccessToken.setUid(result.params.get("ximalayaUid"));
                    mAccessToken.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
                    mAccessToken.setScope("subscribe:write,xiaoyavip,subscribe:read,open_pay:read,profile:read,play_history:write,play_history:read,xxm_user");
                    // The scope and expiry are fixed values set here, not read from the redirect.
                    mAccessToken.setExpiresIn(7200L);
                    finishWithToken(mAccessToken);
                    // Returning true keeps the WebView from loading the redirect URL.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
