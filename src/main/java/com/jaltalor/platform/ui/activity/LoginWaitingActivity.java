/*
 * Runs the login flow behind a progress animation and closes itself with a toast when it ends. It
 * first asks the login API for a state, puts the redirect prefix into it and opens LoginActivity
 * for a result. When a token comes back it saves it, loads and saves the user profile, posts
 * events on channel 1 and, if enabled, loads the baby info. Each failure shows a message and
 * finishes. Requests go into one CompositeSubscription, which onDestroy unsubscribes.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.account.BabyInfo;
import com.jaltalor.platform.account.UserProfile;
import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.utils.AccountUtils;
import com.jaltalor.platform.utils.AppInfo;
import com.jaltalor.platform.utils.DeviceUtils;
import com.jaltalor.platform.utils.DisplayUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.LoginChecker;
import com.jaltalor.platform.utils.NetworkUtils;
import com.jaltalor.platform.utils.ToastUtils;
import com.jaltalor.platform.http.api.HttpApi;
import com.jaltalor.platform.http.bean.response.BabyInfoResponse;
import com.jaltalor.platform.http.bean.response.login.StateResponse;
import com.jaltalor.platform.http.bean.response.user.ProfileResponse;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.subscription.SubscriptionHost;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录等待页面
 */
public class LoginWaitingActivity extends Activity implements SubscriptionHost {
    /**
     * Created lazily by the first addSubscription call.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private final static int CODE_REQUEST_WEB_VIEW_LOGIN = 10;
    /**
     * Lowercased once and used both to build the state sent to the login page and, in
     * LoginActivity, to spot the redirect.
     */
    public static final String CATCH_REDIR_PRIFIX = "http://loginResultCatch.ximalayaos.com/result".toLowerCase();
    /**
     * Non-null only while the animation runs, so it also serves as the "showing" flag.
     */
    private ImageView ivProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_login_waiting);
        Logger.debug("LoginWaitingActivity", "onCreate()");
        // The flow starts on every onCreate, so a recreated activity requests a new state.
        loginByWebView();
    }

    /**
     * Android calls this only for changes the manifest marks as handled; here it only logs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("LoginWaitingActivity", "onConfigurationChanged()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation if a request was still pending when the activity went away.
        dismissProgressDlg();
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * 用 WebView 内嵌页面登陆
     */
    private void loginByWebView() {
        // Without a network no request is made; the activity toasts and finishes.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showProgressDlg();
            addSubscription(HttpApi.loginApi().getState(DeviceUtils.getDeviceId(getApplicationContext()), AccountUtils.getInstance(getApplicationContext()).getAppKey(), DisplayUtils.getDisplayInfo())
                    .subscribeOnMainUI(new Observer<StateResponse>() {
                        @Override
                        public void onCompleted() {
                            // On the error path the spinner is not hidden here; callLoginFailure
                            // finishes the activity and onDestroy hides it.
                            dismissProgressDlg();
                        }

                        @Override
                        public void onError(Throwable e) {
                            callLoginFailure("登录无效！");
                        }

                        @Override
                        public void onNext(StateResponse response) {
                            handleState(response);
                        }

                        private void handleState(StateResponse response) {
                            if (!response.isSuccess()) {
                                //error state
                                callLoginFailure("获取状态失败，请稍后再试！");
                                return;
                            }
                            Map map = new HashMap();
                            map.put("device_id", DeviceUtils.getDeviceId(getApplicationContext()));
                            // Every "_null_null" in the state becomes "_" + prefix + "_null"; for
                            // example "abc_null_null" turns into "abc_" followed by the prefix and
                            // "_null". A state without that text is sent unchanged.
                            map.put("state", response.getResult().getState().replace("_null_null", "_" + CATCH_REDIR_PRIFIX + "_null"));
                            String extra = null;
                            try {
                                // The leading "&" is encoded too, as "%26", so device_id and state
                                // join the already-encoded fromUri value instead of becoming
                                // top-level parameters of the login URL.
                                extra = URLEncoder.encode("&" + DisplayUtils.toQueryString(map), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(LoginWaitingActivity.this, LoginActivity.class);
                            intent.putExtra("mUrl", "https://m.ximalaya.com/login?fromUri=https%3A%2F%2Fapi.ximalaya.com%2Foauth2%2Fv2%2Fauthorize%3Fclient_id%3DYOUR_CLIENT_ID%26response_type%3Dcode%26redirect_uri%3Dhttp%3A%2F%2Fapi.ximalayaos.com%2Ffmxos%2Fopenapi-collector-app%2Fget_access_token%26client_os_type%3D3"+ extra);
                            // The result comes back in onActivityResult under
                            // CODE_REQUEST_WEB_VIEW_LOGIN.
                            startActivityForResult(intent, CODE_REQUEST_WEB_VIEW_LOGIN);
                        }
                    }));
        } else {
            callLoginFailure("网络不可用");
        }
    }

    /**
     * Finishes without a toast.
     */
    protected void callUserCancel() {
        finish();
    }

    /**
     * Every failure ends the activity, so the caller sees no retry from here.
     */
    protected void callLoginFailure(String msg) {
        ToastUtils.show(msg);
        finish();
    }

    protected void callLoginSuccess() {
        ToastUtils.show("登录成功！");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three outcomes post on channel 1 with distinct codes: 2 when no token came back, 3
        // when the profile fails and 1 on success.
        if (requestCode == CODE_REQUEST_WEB_VIEW_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                AccessToken accessToken = null;
                if (data != null) {
                    accessToken = data.getParcelableExtra("AccessToken");
                }
                if (accessToken != null) {
                    // The token is stored before the profile is fetched, and nothing here removes
                    // it if that fetch fails.
                    UserStore.getInstance().saveAccessToken(accessToken);
                    //加载用户信息，再返回结果
                    loadUserProfile(accessToken);
                } else {
                    //加载失败
                    EventBus.getInstance().post(1, new EventMessage(2, null));
                    callLoginFailure("登录失败！");
                }
            } else {
                // Any result other than RESULT_OK, including a plain back press on the web page,
                // counts as a cancel.
                callUserCancel();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserProfile(AccessToken accessToken) {
        // The uid comes from AccountUtils, not from the new token, and is sent with the token's
        // access string.
        String mUid = AccountUtils.getInstance(AppInfo.getContext()).getUid();
        String androidId = DeviceUtils.getDeviceId(getApplicationContext());
        addSubscription(HttpApi.userApi().profileUserInfo(2, androidId, mUid, accessToken.getAccessToken())
                .subscribeOnMainUI(new Observer<ProfileResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // handleProfile routes its checks here too, so every profile failure posts
                        // the same event and message.
                        EventBus.getInstance().post(1, new EventMessage(3, null));
                        callLoginFailure("用户信息拉取失败");
                    }

                    @Override
                    public void onNext(ProfileResponse profileResponse) {
                        handleProfile(profileResponse);
                    }

                    private void handleProfile(ProfileResponse profileResponse) {
                        if (!profileResponse.isSuccess()) {
                            onError(new Exception("ProfileUserInfo is not success."));
                            return;
                        }
                        UserProfile userProfile = profileResponse.getResult().getProfile();
                        // A profile whose uid is 0 counts as a failure even when the response
                        // reports success.
                        if (userProfile.getUid() == 0) {
                            onError(new Exception("ProfileUserInfo is not success."));
                            return;
                        }
                        UserStore.getInstance().saveUserProfile(userProfile);
                        EventBus.getInstance().post(1, new EventMessage(1, null));
                        String uid = String.valueOf(userProfile.getUid());
                        // The baby request is not awaited; callLoginSuccess finishes right away,
                        // and because the request is not passed to addSubscription, onDestroy does
                        // not cancel it.
                        loadBabyInfo(uid);
                        //返回登陆成功
                        callLoginSuccess();
                    }
                }));
    }

    /**
     * 加载宝宝信息
     */
    private void loadBabyInfo(String uid) {
        // When the baby feature is off, no request is made and no event is posted.
        if (!LoginChecker.getInstance(LoginWaitingActivity.this).isBabyEnabled()) {
            return;
        }
        HttpApi.babyApi().getBabyInfo(uid)
                .subscribeOnMainUI(new Observer<BabyInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; unlike the branches below, no event is posted.
                        Logger.error("UserFgtTAG", "loadBabyInfo()", e);
                    }

                    @Override
                    public void onNext(BabyInfoResponse response) {
                        handleBabyInfo(response);
                    }

                    private void handleBabyInfo(BabyInfoResponse response) {
                        BabyInfo babyInfo = response.getResult().getBabyInfo();
                        // A result with a non-empty baby id is saved and posts on channel 4; a
                        // missing or empty one posts on channel 6 without saving.
                        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getBabyId())) {
                            UserStore.getInstance().saveBabyInfo(babyInfo);
                            EventBus.getInstance().post(4, new EventMessage(0, null));
                        } else {
                            EventBus.getInstance().post(6, new EventMessage(0, null));
                        }
                    }
                });
    }

    /**
     * 显示加载对话框
     */
    private void showProgressDlg() {
        // A second call while the animation runs does nothing; the view is looked up again each
        // time because dismissProgressDlg clears the field.
        if (ivProgress == null) {
            ivProgress = (ImageView) findViewById(R.id.img_progress);
            ivProgress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivProgress.getDrawable()).start();
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissProgressDlg() {
        // Clearing the field lets a later showProgressDlg start the animation again.
        if (ivProgress != null) {
            ((AnimationDrawable) ivProgress.getDrawable()).stop();
            ivProgress.setVisibility(View.INVISIBLE);
            ivProgress = null;
        }
    }
}
