/*
 * Hosts a web page in a WebView with a toolbar title, a load progress bar and fullscreen video
 * support. Callers launch it through start or startWithMode, which pass URL, title, page mode and
 * extra data as intent extras. onCreate reads them, binds views, configures settings and clients,
 * then loads the URL. The web clients report back through the WebHostActivity methods to move the
 * progress bar, show or hide the page and manage the fullscreen container. The Back key and
 * toolbar home share one chain: leave fullscreen, go back in history, or finish.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.utils.DisplayUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NetworkUtils;
import com.jaltalor.platform.utils.ToastUtils;
import com.jaltalor.platform.sdk.event.BusMessage;
import com.jaltalor.platform.sdk.event.MessageBus;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.web.client.BaseWebViewClient;
import com.jaltalor.platform.ui.web.client.FullscreenChromeClient;
import com.jaltalor.platform.ui.web.client.FullscreenHolder;
import com.jaltalor.platform.ui.web.client.JsBridge;
import com.jaltalor.platform.ui.web.client.WebHostActivity;
import com.jaltalor.platform.ui.view.statusbar.StatusBarTinter;

public class WebViewActivity extends BaseActivity implements WebHostActivity {

    private FullscreenChromeClient chromeClient;
    private FrameLayout fullscreenContainer;
    private ProgressBar progressBar;
    protected WebView webView;
    protected String url, pageTitle, modeExtraData;
    protected int pageMode;
    private Toolbar toolbar;
    private TextView titleText;
    private TextSwitcher titleSwitcher;//标题切换控件

    public static void start(Context context, String url, String title) {
        // Opens a plain page with mode 0 and no extra data.
        startWithMode(context, url, title, 0, null);
    }

    public static void startWithMode(Context context, String url, String title, int pageMode, String modeExtraData) {
        // When the network check fails it shows a toast and launches nothing. A null title is
        // stored as an empty string. The extra keys are the ones loadIntentData reads, and the
        // target is always WebViewActivity itself.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("mUrl", url);
            intent.putExtra("mTitle", title == null ? "" : title);
            intent.putExtra("pageMode", pageMode);
            intent.putExtra("modeExtraData", modeExtraData);
            context.startActivity(intent);
        } else {
            ToastUtils.showText("当前网络不可用，请检查你的网络设置");
        }
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // Tints the status bar with the theme colour. initToolbar runs last because it needs
        // titleText and the title loaded from the intent.
        StatusBarTinter.setColor(this, DisplayUtils.getColor(R.color.jaltalorColorTheme), 0);

        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview_detail);
        fullscreenContainer = findViewById(R.id.video_fullView);
        toolbar = findViewById(R.id.title_tool_bar);
        titleSwitcher = findViewById(R.id.ts_title);
        titleText = findViewById(R.id.tv_gun_title);
        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);//actionBar不显示标题
        }
        // Selects the title 1.9 seconds after setup, since a TextView must be selected for a
        // marquee ellipsis to scroll.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleText.setSelected(true);
            }
        }, 1900L);
        setPageTitle(pageTitle);
    }

    /**
     * 处理返回事件
     */
    private boolean handleBackPress() {
        // Returns true when it consumed the event by leaving fullscreen or going back in history.
        // Otherwise it finishes the activity and returns false.
        if (chromeClient.isCustomViewShowing()) {
            exitFullscreen();
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return false;
    }

    /**
     * 加载来自于intent的数据
     */
    protected void loadIntentData() {
        // Missing extras give null strings and a page mode of 0. This must run before findViews
        // and initViews, which use the title and page mode.
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra("mTitle");
            url = getIntent().getStringExtra("mUrl");
            pageMode = getIntent().getIntExtra("pageMode", 0);
            modeExtraData = getIntent().getStringExtra("modeExtraData");
        }
    }

    /**
     * WebHostActivity
     */
    @Override
    public void onLoadProgress(int progress) {
        // Shows the bar on each update and hides it at 100, so a later load that reports progress
        // shows it again.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        //加载完成移除ProgressBar
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setPageTitle(String pageTitle) {
        //设置页面名称
        titleText.setText(pageTitle);
    }

    protected void initViews() {
        progressBar.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        //方便用户填写表单内容
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        // With wide viewport on, the page starts at a 100 percent scale.
        webView.setInitialScale(100);
        //设置webview支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否阻塞加载网络图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);//支持本地缓存，然后打开

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        /**
         * https 允许 http 图片
         *
         * 在5.0之前，对于既有http又有https的页面，webview的默认行为是总是从任何来源加载内容。
         * 5.0之后的默认行为（MIXED_CONTENT_COMPATIBILITY_MODE）是尝试兼容最新的web浏览器风格，可以从安全来源加载混合内容，而其他类型的内容是被block。
         * */
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Fixes text zoom at 100 percent.
        webSettings.setTextZoom(100);

        /**
         * FullscreenChromeClient 全屏播放视频需要
         * JS 调用 Android 方法
         * WebViewClient 监听页面加载和交互情况
         * */
        chromeClient = new FullscreenChromeClient(this);
        // chromeClient is kept in a field because handleBackPress, exitFullscreen and
        // onActivityResult call it, so they depend on initViews having run.
        webView.setWebChromeClient(chromeClient);

        // Pages reach the JsBridge under the JavaScript name injectedObject.
        webView.addJavascriptInterface(new JsBridge(this), "injectedObject");
        webView.setWebViewClient(createWebViewClient());
    }

    @NonNull
    protected BaseWebViewClient createWebViewClient() {
        // Page mode 256 gets a PayWebViewClient with modeExtraData as its pay URL. Any other mode,
        // including the default 0 from start, gets the plain BaseWebViewClient.
        return pageMode == 256 ? new PayWebViewClient(this, this, modeExtraData) : new BaseWebViewClient(this);
    }

    @Override
    public void hideLoadProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        webView.setVisibility(View.INVISIBLE);
    }

    public void fullViewAddView(View view) {
        // Replaces the fullscreenContainer field with a new FullscreenHolder that holds view, and
        // adds it to the window's decor view. Show, hide and getFullscreenContainer then act on
        // this holder instead of the layout's container.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view);
        decor.addView(fullscreenContainer);
    }

    @Override
    public void showFullscreenView() {
        fullscreenContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullscreenView() {
        fullscreenContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCustomViewReady() {
    }

    public FrameLayout getFullscreenContainer() {
        return fullscreenContainer;
    }

    /**
     * 退出全屏，恢复前一状态
     */
    public void exitFullscreen() {
        // Hides the fullscreen custom view and forces portrait orientation.
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes only the two file-chooser request codes to chromeClient. Results for other codes
        // are dropped without calling super.
        if (requestCode == FullscreenChromeClient.FILE_CHOOSER_REQUEST) {
            chromeClient.onFileChooserResult(intent, resultCode);
        } else if (requestCode == FullscreenChromeClient.FILE_CHOOSER_REQUEST_V21) {
            chromeClient.onFileChooserResultV21(intent, resultCode);
        }
    }

    /**
     * activity生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data is read before views are found, and settings and clients are applied before
        // loadUrl so the first page already uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_web_view);
        loadIntentData();
        findViews();
        initViews();

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the fullscreen holder first, then tears down the WebView: blank page, cleared
        // history, removal from its parent, children removed, loading stopped, clients cleared,
        // destroyed, and the field set to null.
        fullscreenContainer.removeAllViews();

        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            // 清空历史记录
            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here. When handleBackPress finishes the activity, this returns
        // false.
        return keyCode == KeyEvent.KEYCODE_BACK && handleBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same back chain. If that ends by finishing, the item
        // falls through to super.
        if (item.getItemId() == android.R.id.home) {
            Logger.log(new Object[]{"WebViewActivity() onOptionsItemSelected home"});
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers resumes JavaScript timers for all WebViews in the process, not only this
        // one.
        webView.resumeTimers();
    }

    /**
     * When navigation targets the fixed URL below, compared ignoring case, it posts bus message
     * code 7 carrying payUrl, finishes the host activity and consumes the navigation. Other URLs
     * go to the base client.
     */
    public static class PayWebViewClient extends BaseWebViewClient {
        private final Activity activity;
        private final String payUrl;

        public PayWebViewClient(Activity activity, WebHostActivity webHost, String payUrl) {
            super(webHost);
            this.activity = activity;
            this.payUrl = payUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("http://m.ximalaya.com/".equalsIgnoreCase(url)) {
                Logger.info("WebView", "shouldOverrideUrlLoading pay");
                MessageBus.getInstance().post(7, new BusMessage(0, payUrl));
                activity.finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
