/*
 * Shows the signed-in user's profile (avatar, nickname, phone, gender) from stored preferences and
 * opens an editing screen for a result when a row is tapped. When that screen reports success,
 * only the affected row is read back from storage. A new avatar returns as a Bitmap extra and is
 * encoded and sent through the SDK. On success the returned user JSON is stored, the avatar is
 * reloaded, and the updated user is posted as a sticky EventBus event. Logging out goes through a
 * confirmation dialog first.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.UserInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.wrapper.UserInfoWrapper;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BitmapUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.ConfirmDialog;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

public class PersonalCenterActivity extends BaseBarActivity implements View.OnClickListener, CustomAppBar.OnBackClickListener {

    private RelativeLayout avatarLayout;
    private ImageView avatarView;
    private TextView nickNameText, telNumText, genderText, changePwdText, quitText;
    private RelativeLayout nickNameLayout, phoneLayout, genderLayout;
    private String gender;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    /**
     * Binds each row, fills it from stored values and makes this activity the click handler for
     * every tappable row. loadAvatar and refreshNickName run here, so the screen shows stored data
     * before any edit happens.
     */
    @Override
    protected void initViews() {
        super.initViews();
        avatarLayout = (RelativeLayout) findView(R.id.to_set_head_photo);
        avatarView = (ImageView) findView(R.id.head_iv);
        avatarLayout.setOnClickListener(this);
        loadAvatar();

        nickNameText = (TextView) findView(R.id.nick_name_tv);
        refreshNickName();
        nickNameLayout = (RelativeLayout) findView(R.id.nick_name_layout);
        nickNameLayout.setOnClickListener(this);
        appBar.setOnBackClickListener(this);

        telNumText = (TextView) findView(R.id.tel_num_tv);
        // The phone is stored as a long, so it is turned into text for the label. When nothing is
        // stored, the fixed fallback number is shown instead.
        String string = String.valueOf(SharePreUtil.getLong(this, "user_phone", 111111l));
        telNumText.setText(string);
        genderText = (TextView) findView(R.id.gender_tv);
        gender = UserInfoHelper.getSex(this);
        genderText.setText(gender);
        changePwdText = (TextView) findView(R.id.change_pwd_tv);


        phoneLayout = (RelativeLayout) findView(R.id.phone_layout);
        genderLayout = (RelativeLayout) findView(R.id.gender_layout);
        phoneLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        changePwdText.setOnClickListener(this);

        quitText = (TextView) findView(R.id.quit_tv);
        quitText.setOnClickListener(this);
    }

    /**
     * The request codes match those passed in onClick: 10 for the avatar, 15 for the nickname and
     * 19 for the gender. The nickname and gender screens signal success with result codes 16 and
     * 20, not RESULT_OK, and only then is the row re-read from preferences. For example, a gender
     * screen that returns RESULT_OK falls through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // An upload starts only when the avatar screen returned a bitmap. A missing extra is
            // ignored without any message.
            Bitmap bitmap = data.getParcelableExtra("avatar_bitmap");
            if (bitmap != null) {
                uploadAvatar(bitmap);
            }
        } else if (requestCode == 15 && resultCode == 16) {
            refreshNickName();
        } else if (requestCode == 19 && resultCode == 20) {
            genderText.setText(UserInfoHelper.getSex(this));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the bitmap to a string with BitmapUtil and sends it with the stored user id. Success
     * and failure each end in a toast.
     */
    private void uploadAvatar(Bitmap bitmap) {
        String charImg = BitmapUtil.encodeBitmap(bitmap);
        Long user_id = SharePreUtil.getLong(this, "usr_id", 0L);
        SDKhelper.getInstance().modifyUserDefinedHead(user_id, charImg, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                String json = response.toString();
                BuglyLogger.error("头像修改成功" + json);
                String user_phone = String.valueOf(SharePreUtil.getLong(PersonalCenterActivity.this, "user_phone", 1111l));
                // Caches the raw response JSON under a key equal to the phone number's text form.
                SharePreUtil.putString(PersonalCenterActivity.this, user_phone, json);
                UserInfo userInfo = JsonUtils.fromJson(json, UserInfo.class);
                // Sets the icon time to the current clock before saving, so the stored record
                // carries the moment of this change.
                userInfo.setIconTime(System.currentTimeMillis());
                UserInfoHelper.saveUserInfo(PersonalCenterActivity.this, userInfo);
                // Runs after saving, since loadAvatar reads the URL back from the stored user
                // info.
                loadAvatar();
                ToastUtil.show(PersonalCenterActivity.this, R.string.modify_success, true);
                // A sticky post stays on the bus, so subscribers that register later still receive
                // this latest user.
                EventBus.getDefault().postSticky(new UserInfoWrapper(userInfo));
            }

            @Override
            public void onFail(int errorCode, String msg) {
                BuglyLogger.error("头像修改失败：" + errorCode + "---->" + msg);
                ToastUtil.show(PersonalCenterActivity.this, R.string.modify_failed, true);
            }
        });
    }

    private void refreshNickName() {
        nickNameText.setText(UserInfoHelper.getNickname(this));
    }

    private void logout() {
        RobotManager.getInstance().logout(this, false);
    }

    /**
     * The blue avatar drawable is passed both as placeholder and as error image, so a missing or
     * failing URL still shows a default picture.
     */
    private void loadAvatar() {
        String avatarUrl = UserInfoHelper.getAvatarUrl(activity);
        BuglyLogger.info("avatarUrl: " + avatarUrl);
        GlideLoaderUtils.loadImageWithOptions(activity, avatarView, avatarUrl, R.drawable.ic_avatar_blue, R.drawable.ic_avatar_blue, true);
    }

    /**
     * The request codes used here must stay in step with onActivityResult. The gender screen
     * receives the label currently shown under the "gender" key. The password screen is started
     * without a result, using the "no_finish" action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_set_head_photo:
                ActivityNavigator.startActivityForResult(this, HeadSettingActivity.class, 10);
                break;
            case R.id.nick_name_layout:
                ActivityNavigator.startActivityForResult(this, NickNameSettingActivity.class, 15);
                break;
            case R.id.gender_layout:
                Bundle bundle = new Bundle();
                bundle.putString("gender", genderText.getText().toString());
                ActivityNavigator.startActivityWithBundle(this, ChangeGenderActivity.class, bundle, 19);

                break;
            case R.id.change_pwd_tv:
                ActivityNavigator.startActivityByAction(this, ChangePwdActivity.class, "no_finish");
                break;
            case R.id.quit_tv:
                // Logout runs only when the positive button is chosen; cancelling just closes the
                // dialog.
                new ConfirmDialog(this, null, "确定要退出登录吗？", "确定", "取消", 0, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onChoice(int index, boolean isPositive) {
                        if (isPositive) {
                            logout();
                        }
                    }
                }).show();
                break;
        }
    }

}
