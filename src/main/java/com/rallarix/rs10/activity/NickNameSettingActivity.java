/*
 * Edits the user's nickname. The field is prefilled from the stored user info, and the app bar's
 * more button validates the trimmed text and sends it to the server through SDKhelper. The local
 * UserInfo is updated and the screen closed with result 16 only after the server responds; on
 * failure the screen stays open with a toast.
 */
package com.rallarix.rs10.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.UserInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class NickNameSettingActivity extends BaseBarActivity {

    private EditText nickNameEdt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_name_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nickNameEdt = (EditText) findView(R.id.nick_name_edt);
        nickNameEdt.setText(UserInfoHelper.getNickname(this));
        appBar.setOnMoreClickListener(new CustomAppBar.OnMoreClickListener2() {
            @Override
            public void onMoreClick(View v) {
                // Trimmed before both checks and the request, so leading and trailing spaces are
                // never sent or saved.
                String nickName = nickNameEdt.getText().toString().trim();
                if(TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(NickNameSettingActivity.this, R.string.nickname_null);
                } else if(!TextHelper.isValidName8(nickName)) {
                    ToastUtil.showMessage(NickNameSettingActivity.this,
                            getResources().getString(R.string.nickname_input_hint));
                } else {
                    updateNickName(nickName);
                }

            }
        });
    }

    private void updateNickName(final String nickName) {
        long usrId = SharePreUtil.getLong(NickNameSettingActivity.this, "usr_id", 0L);
        SDKhelper.getInstance().modifyUserNickName(usrId, nickName, new RequestCallback() {
            @Override
            public void onResponse(Object user) {
                BuglyLogger.debug("user json: " + user.toString());
                // The value saved locally is the same trimmed value that was sent, so the stored
                // copy matches what the server accepted.
                UserInfo usr = UserInfoHelper.loadUserInfo(NickNameSettingActivity.this);
                usr.setNickname(nickName);
                UserInfoHelper.saveUserInfo(NickNameSettingActivity.this, usr);
                // 16 is the result code a caller can check to learn that the nickname changed.
                setResult(16);

                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // The screen stays open with the text intact, so the user can retry.
                BuglyLogger.error("修改失败：" + code + "---->" + msg);
                ToastUtil.showToast(NickNameSettingActivity.this, R.string.modify_failed);
            }
        });
    }


    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.nick_name_edt};
    }
}
