/*
 * Shows the signed-in user's nickname and avatar and opens the personal center, device info, about
 * and help screens. loadData asks the SDK for user info using the stored user id and session,
 * saves the reply through UserInfoHelper and repaints the nickname and avatar from that saved
 * copy. The callback is kept in a field so onDestroy can unregister it from the SDK. Sticky
 * UserInfoWrapper events, delivered on the main thread because needEventBus opts in, trigger the
 * same repaint. Returning from the personal center reloads the nickname and, on RESULT_OK, the
 * avatar.
 */
package com.rallarix.rs10.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.UserInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.activity.AboutUsActivity;
import com.rallarix.rs10.activity.DeviceInfoActivity;
import com.rallarix.rs10.activity.HelpActivity;
import com.rallarix.rs10.activity.PersonalCenterActivity;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.wrapper.UserInfoWrapper;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private TextView nickNameView;
    private ImageView avatarView;
    private Switch wifiSwitch;

    private TextView deviceMsgView;
    private TextView deviceAboutView;
    private TextView deviceHelpView;
    private RequestCallback userInfoCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment_layout;
    }

    /**
     * Loads the avatar URL into the image view, with the blue avatar drawable as both the
     * placeholder and the error image.
     */
    private void loadAvatar() {
        GlideLoaderUtils.loadImageWithOptions(getActivity(), avatarView,
                UserInfoHelper.getAvatarUrl(getActivity()),
                R.drawable.ic_avatar_blue,R.drawable.ic_avatar_blue,
                true);
    }

    /**
     * Reads credentials from shared preferences, falling back to 0 and an empty string when they
     * are missing, then registers a fresh callback with the SDK.
     */
    private void fetchUserInfo() {
        LogUtil.d(getTagName(), "start load user info");
        long userId = SharePreUtil.getLong(getContext(), "usr_id", 0);
        String session = SharePreUtil.getString(getContext(), "session", "");
        // Each call replaces this field, so onDestroy only unregisters the callback from the
        // latest call.
        userInfoCallback = new RequestCallback() {
            @Override
            public void onFail(int code, String reason) {
                // Replies that arrive after the host activity is destroyed are dropped, so no
                // toast or view update is tried without a live context.
                if (!isActivityDestroyed()) {
                    LogUtil.d(getTagName(), "on fail");
                    ToastUtil.show(getContext(), getString(R.string.require_user_info_failed));
                }
            }

            @Override
            public void onResponse(Object result) {
                if (!isActivityDestroyed()) {
                    String userJson = (String) result;
                    LogUtil.d(getTagName(), "onResponse 获取服务器" + userJson);
                    // The SDK reply is a JSON string, parsed into UserInfo and stamped with the
                    // current time as its icon time before it is saved.
                    UserInfo userInfo = JsonUtils.fromJson(userJson, UserInfo.class);
                    userInfo.setIconTime(System.currentTimeMillis());
                    UserInfoHelper.saveUserInfo(getActivity(), userInfo);
                    // Repaints from the saved copy rather than the parsed object, so the views
                    // show exactly what UserInfoHelper stored.
                    refreshUserInfo();
                }
            }
        };
        SDKhelper.getInstance().getUserInfo(userId, session, userInfoCallback);
    }

    /**
     * Uses the nickname from the stored UserInfo, then reloads the avatar through loadAvatar.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = UserInfoHelper.loadUserInfo(getActivity());
        nickNameView.setText(userInfo.getNickname());
        loadAvatar();
    }

    @Override
    protected void loadData() {
        fetchUserInfo();
    }

    @Override
    protected void initView(View contentView) {
        // The avatar is drawn and the nickname set from stored data at once, so something shows
        // before the network fetch returns.
        avatarView = findView(contentView, R.id.my_center_iv);
        loadAvatar();
        nickNameView = findView(contentView, R.id.nick_name_tv);
        nickNameView.setText(UserInfoHelper.getNickname(getActivity()));
        wifiSwitch = findView(contentView, R.id.wifi_switch);

        deviceMsgView = findView(contentView, R.id.device_msg_tv);
        deviceAboutView = findView(contentView, R.id.device_about_tv);
        deviceHelpView = findView(contentView, R.id.device_help_tv);

        avatarView.setOnClickListener(this);
        deviceAboutView.setOnClickListener(this);
        deviceMsgView.setOnClickListener(this);
        deviceHelpView.setOnClickListener(this);
    }

    /**
     * Returning true subscribes this fragment to the event bus so onMessageEvent below receives
     * user info events.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * The request code is not checked, so any result refreshes the nickname, while the avatar
     * reloads only when the result is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.nickNameView.setText(UserInfoHelper.getNickname(getActivity()));
        if(resultCode == Activity.RESULT_OK) {
        this.loadAvatar();
        }

    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.my_center_iv:
                // Request code 10 starts the personal center for a result, which comes back
                // through onActivityResult.
                ActivityNavigator.startFragmentActivityForResult(this, getActivity(), PersonalCenterActivity.class, 10);
                break;
            case R.id.device_msg_tv:
                ActivityNavigator.startActivityByAction(getActivity(), DeviceInfoActivity.class, "not_finish");
            break;
            case R.id.device_about_tv:
                ActivityNavigator.startActivityByAction(getActivity(), AboutUsActivity.class, "not_finish");
            break;
            case R.id.device_help_tv:
                ActivityNavigator.startActivityByAction(getActivity(), HelpActivity.class, "not_finish");
        }

    }

    public void onDestroy() {
        // Unregisters before super.onDestroy so a late user info reply does not reach this
        // fragment, and logs whether the SDK still held the callback.
        boolean remove = SDKhelper.getInstance().unregisterCallback(userInfoCallback);
        LogUtil.d(getTagName(), "remove callback: " + remove);
        super.onDestroy();
    }

    /**
     * Being sticky, the last posted UserInfoWrapper is delivered as soon as this fragment
     * subscribes, not only on later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoWrapper userInfo) {
        BuglyLogger.debug("UserInfoChangeEvent");
        refreshUserInfo();
    }

}
