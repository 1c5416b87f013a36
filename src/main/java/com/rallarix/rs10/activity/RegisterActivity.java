/*
 * Collects a nickname, phone number, verification code and password, and registers the account
 * through SDKhelper. The get-code button checks the phone, starts a 60-second VerifyCodeTimer on
 * that button and asks RobotManager for a code; editing the phone afterwards resets the timer.
 * Submitting checks the fields in a fixed order and calls register. A successful registration
 * stores the phone, opens LoginActivity and calls AccountCleaner.finishAllActivities, while
 * failures are turned into messages by their code.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.NonNull;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.AccountCleaner;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.VerifyCodeTimer;
import com.rallarix.rs10.util.StringUtils;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class RegisterActivity extends BaseBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CustomAppBar.OnMoreClickListener2 {
    private TextView getCodeView;
    private EditText phoneEdit;
    private EditText nickNameEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisibleBox;
    /**
     * Stays null until the first code request and is replaced by each later request. Phone edits
     * reset it and onDestroy cancels it.
     */
    private VerifyCodeTimer countDownTimer;
    private String nickName;
    private String phone;
    private String verifyCode;
    private String password;

    private void requestVerifyCode(final String phone, String product, String areaCode) {
        RobotManager.getInstance().requestVerify(this, phone, product, areaCode);
    }

    private void register(final String nick_name, final String phone, String product, final String password, String verify_code) {
        SDKhelper.getInstance().regist(nick_name, phone, product, password, verify_code, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                ToastUtil.showShort(RegisterActivity.this, getString(R.string.register_success));
                // phone comes from getPhoneNumber with spaces removed and must parse as a long
                // here; it is saved under the key "user_phone".
                SharePreUtil.putLong(RegisterActivity.this, "user_phone", Long.parseLong(phone));
                ActivityNavigator.startActivityByAction(RegisterActivity.this, LoginActivity.class, "finish");
                AccountCleaner.finishAllActivities();
            }

            @Override
            public void onFail(int code, String msg) {
                BuglyLogger.error(code + "----" + msg);
                // Codes -1, 1, 2 and 3 map to an argument error, an expired code, a wrong code and
                // an existing account. Any other code is only logged, with no message shown.
                switch (code) {
                    case -1:
                        ToastUtil.showLong(RegisterActivity.this, getString(R.string.argument_wrong));
                        break;
                    case 1:
                        ToastUtil.showLong(RegisterActivity.this, getString(R.string.validate_code_dated));
                        break;
                    case 2:
                        ToastUtil.showLong(RegisterActivity.this, getString(R.string.validate_code_wrong));
                        break;
                    case 3:
                        ToastUtil.showLong(RegisterActivity.this, getString(R.string.account_already_exist));
                        break;
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(this, R.string.please_input_phone_number_receive_validate_code);
        } else {
            if (!TextHelper.isValidPhone(phoneNumber)) {
                ToastUtil.showShort(this, R.string.phone_number_wrong);
            } else {
                BuglyLogger.error("电话号码" + phoneNumber);
                // Runs for 60 * 1000 ms with a tick every 1000 ms, which gives sixty one-second
                // steps on the get-code view.
                countDownTimer = new VerifyCodeTimer(getCodeView, 60 * 1000, 1000);
                countDownTimer.start();
                // The product tag "RS10" and area code "86" are the same for every request, and
                // register also uses "RS10".
                requestVerifyCode(phoneNumber, "RS10", "86");
            }
        }
    }

    @NonNull
    private String getPhoneNumber() {
        return StringUtils.removeSpaces(phoneEdit.getText().toString().trim());
    }

    /**
     * 注册
     */
    private void submitRegister() {
        // Emptiness is checked first, in the order nickname, phone, code, password, and format is
        // checked after that. Only the first failing check shows a message. The password is
        // checked with isValidAccount.
        nickName = nickNameEdit.getText().toString().trim();
        phone = getPhoneNumber();
        verifyCode = verifyCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showShort(this, R.string.nickname_null);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, R.string.phone_number_null);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(this, R.string.validation_code_null);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, R.string.password_null);
        } else if (!TextHelper.isValidName16(nickName)) {
            ToastUtil.showLong(this, getString(R.string.please_input_corrent_nickname));
        } else if (!TextHelper.isValidPhone(phone)) {
            ToastUtil.showShort(this, R.string.phone_number_wrong);
        } else if (!TextHelper.isValidAccount(password)) {
            ToastUtil.showLong(this, getString(R.string.please_input_corrent_password));
        } else {
            register(nickName, phone, "RS10", password, verifyCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        appBar.setOnMoreClickListener(this);
        getCodeView = (TextView) findView(R.id.verify_get_view);
        getCodeView.setOnClickListener(this);
        phoneEdit = (EditText) findView(R.id.tel_num_et);
        // 使用系统默认的格式来处理键入的电话号码
        phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        nickNameEdit = (EditText) findView(R.id.nick_name_edt);
        verifyCodeEdit = (EditText) findView(R.id.verify_et);
        passwordEdit = (EditText) findView(R.id.pwd_et);
        passwordVisibleBox = (CheckBox) findView(R.id.pwd_visible);
        passwordVisibleBox.setOnCheckedChangeListener(this);
        // Any change to the phone text resets the countdown, once one has been created.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countDownTimer != null) {
                    countDownTimer.reset();
                }
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
    }

    @Override
    public int[] getIgnoredViewIds() {
        // Lists all four text inputs for BaseBarActivity's ignored-view handling.
        return new int[]{R.id.pwd_et, R.id.tel_num_et, R.id.nick_name_edt, R.id.verify_et};
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that it no longer updates getCodeView after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pwd_visible:
                // Checked shows the password as plain text, and unchecked masks it.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.postInvalidate();
                // After the switch, the cursor is placed at the end of the current password text.
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_get_view:
                // 获取验证码
                sendVerifyCode();
                break;
            default:
                break;
        }
    }
}
