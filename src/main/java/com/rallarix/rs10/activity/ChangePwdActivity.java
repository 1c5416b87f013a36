/*
 * Changes the signed-in user's password given the old one, then sends the user back to login.
 * initViews finds the two password fields and their two visibility check boxes, and
 * onCheckedChanged switches masking on the field that matches the toggled box. onCreate binds the
 * forgot-password link and the confirm button through ButterKnife. Confirm trims both inputs and
 * checks them for emptiness and then format, in a fixed order. Only when every check passes does
 * it call modifyPassword, which reads the user id, session and phone from shared preferences and
 * turns the server's failure codes into warnings.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.AccountCleaner;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.y10.R;

public class ChangePwdActivity extends BaseBarActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    /**
     * These fields are set in initViews and read by both the visibility toggle and the confirm
     * handler, so they are null until initViews has run.
     */
    private EditText oldPwdEt;
    private EditText newPwdEt;

    @Override
    protected void initViews() {
        super.initViews();
        oldPwdEt = findView(R.id.old_pwd_et);
        newPwdEt = findView(R.id.new_pwd_et);
        CheckBox openPwd = findView(R.id.old_pwd_visible);
        CheckBox closePwd = findView(R.id.new_pwd_visible);

        openPwd.setOnCheckedChangeListener(this);
        closePwd.setOnCheckedChangeListener(this);
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.old_pwd_et, R.id.new_pwd_et};
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        EditText passwordView;
        // Any box other than old_pwd_visible maps to the new-password field, and the two listeners
        // registered in initViews are the only ones attached.
        if (buttonView.getId() == R.id.old_pwd_visible) {
            passwordView = oldPwdEt;
        } else {
            passwordView = newPwdEt;
        }

        // When checked, the text is shown plainly through HideReturnsTransformationMethod; when
        // unchecked, it is masked again.
        if (isChecked) {
            passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordView.postInvalidate();
        // Changing the transformation can move the caret, so it is put back at the end of the text
        // for continued typing.
        TextHelper.moveCursorToEnd(passwordView);
    }

    @BindView(R.id.forget_pwd_tv)
    TextView mForgetPwdTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.forget_pwd_tv)
    public void onViewClicked() {
        ActivityNavigator.startActivityOptionallyFinish(this, ForgetPwdActivity.class, false);

    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClick() {
        // Inputs are trimmed, so surrounding spaces never reach the server and an entry of only
        // spaces counts as empty.
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();

        // Checks run in order and stop at the first failure; for example, with an empty old
        // password and a malformed new one, only the empty-old warning appears.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showWarning(this, getString(R.string.old_password_should_not_be_null));
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showWarning(this, getString(R.string.new_password_should_not_be_null));
        } else if (!TextHelper.isValidAccount(oldPwd)) {
            ToastUtil.showWarning(this, getString(R.string.old_password_format_wrong));
        } else if (!TextHelper.isValidAccount(newPwd)) {
            ToastUtil.showWarning(this, getString(R.string.new_password_format_wrong));
        } else {
            modifyPassword(oldPwd, newPwd);
        }
    }

    private void modifyPassword(String oldPwd, final String newPwd) {

        BuglyLogger.error(String.valueOf(SharePreUtil.getLong(this, "user_phone", 1111)));

        // Missing preferences fall back to the defaults given here, such as 0 for the user id and
        // 1111 for the phone, and those defaults are sent as they are.
        SDKhelper.getInstance().modifyPwdByOld(SharePreUtil.getLong(this, "usr_id", 0),
                SharePreUtil.getString(this, "session", ""),
                SharePreUtil.getLong(this, "user_phone", 1111),
                "RS10",
                oldPwd, newPwd,
                new RequestCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        BuglyLogger.error("修改失败" + i + "----" + s);
                        // Codes -1 and 1 both report a missing account and 5 gives a generic
                        // failure, as does any other code.
                        switch (i) {
                            case 4:
                                ToastUtil.showWarning(ChangePwdActivity.this, getString(R.string.modify_failed_old_password_wrong));
                                break;
                            case -1:
                                ToastUtil.showWarning(ChangePwdActivity.this, getString(R.string.modify_failed_account_not_exist));
                                break;
                            case 5:
                                ToastUtil.showWarning(ChangePwdActivity.this, getString(R.string.modify_failed));
                                break;
                            case 1:
                                ToastUtil.showWarning(ChangePwdActivity.this, getString(R.string.modify_failed_account_not_exist));
                                break;
                            default:
                                ToastUtil.showWarning(ChangePwdActivity.this, getString(R.string.modify_failed));
                                break;
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        BuglyLogger.error("修改成功，重新登录");
                        ToastUtil.show(ChangePwdActivity.this, getString(R.string.modify_success_login_again));
                        // The login screen is started before AccountCleaner.clear runs, so the
                        // stored account is cleared only after that navigation has been requested.
                        ActivityNavigator.startActivityByAction(ChangePwdActivity.this, LoginActivity.class, "finish");
                        AccountCleaner.clear();
                    }
                }
        );
    }
}
