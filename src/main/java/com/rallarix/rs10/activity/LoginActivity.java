/*
 * Signs a user in with a phone number and password and keeps the result for later launches.
 * initViews wires the phone field (formatting, clear button, last saved number), the password
 * field with its visibility toggle, and the buttons. A login tap runs attemptLogin, which
 * validates the input and calls loginWithPassword. On success that stores the user id, phone,
 * session and login flag in SharePreUtil, then bindUser connects RobotManager with the id and
 * session. A hidden view that is tapped quickly and often enough opens a chooser that writes the
 * server type preference.
 */
package com.rallarix.rs10.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import com.rallarix.robot.entity.RespPwdLogin;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.StringUtils;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText telNumEt;//登陆手机号
    private EditText pwdEt;//密码
    private View loginBtn;//登陆按钮
    private TextView forgetPwdTv;//忘记密码
    private CheckBox pwdVisibleCb;

    // 隐藏点击事件的View
    private View hiddenBtn;
    /**
     * Number of consecutive hidden-view taps that each came less than 500 ms after the previous
     * one; reset to 0 by a slower tap or once it reaches 10.
     */
    private int hiddenClickCount;
    /**
     * Time of the previous hidden-view tap in epoch milliseconds; 0 means no tap yet, so the first
     * tap only records a time and never counts.
     */
    private long lastHiddenClickTime;

    /**
     * Gives the base class the ids of the phone and password input fields.
     */
    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{
                R.id.pwd_et, R.id.tel_num_et
        };
    }

    /**
     * 用户登录（密码登录）
     *
     * @param phone 用户输入的电话号码
     * @param pwd   用户输入的密码
     */
    private void loginWithPassword(final String phone, final String device, final String pwd) {
        // The device argument is always "RS10" when called from attemptLogin; the callback does
        // all the storing and reporting, so nothing runs after this call returns.
        SDKhelper.getInstance().loginByPwd(phone, device, pwd, new RequestCallback() {
            @Override
            public void onResponse(Object entity) {
                RespPwdLogin loginEntity = (RespPwdLogin) entity;
                // The id and the typed phone are stored as longs, so both must parse as decimal
                // numbers; the same id is parsed again below for bindUser.
                SharePreUtil.putLong(LoginActivity.this, "usr_id", Long.parseLong(loginEntity.getId()));
                SharePreUtil.putLong(LoginActivity.this, "user_phone", Long.parseLong(phone));
                SharePreUtil.putString(LoginActivity.this, "session", loginEntity.getSession());
                SharePreUtil.putBoolean(LoginActivity.this, "isLogin", true);
                BuglyLogger.error("http登录成功" + entity);
                // Runs only after the session is saved, so the RobotManager connection gets the
                // same id and session that later launches will read back.
                bindUser(Long.parseLong(loginEntity.getId()), loginEntity.getSession());
                BuglyLogger.setUserId(loginEntity.getId());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                BuglyLogger.error("登录失败：" + errorCode + "--->" + errorMsg);
                // Only three codes get a message: -3 shows the network-unavailable text, 1 the
                // not-registered text and 3 the wrong-password text; any other code is only
                // logged.
                switch (errorCode) {
                    case -3:
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.network_unavailable));
                        break;
                    case 1:
                        ToastUtil.showTextRes(LoginActivity.this, R.string.not_register);
                        break;
                    case 3:
                        ToastUtil.showMessage(LoginActivity.this, getString(R.string.password_wrong));
                        break;
                }
            }
        });

    }

    /**
     * Opens the RobotManager connection for this user and session, then starts the log upload for
     * the same user id.
     */
    private void bindUser(Long xxUid, String session) {
        RobotManager.getInstance().connect(this, xxUid, session);
        RobotManager.getInstance().uploadLog(this, xxUid);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initViews() {
        View clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telNumEt.setText("");
            }
        });

        // Found after clearBtn's listener is set, but before that listener can run, so the
        // listener's use of telNumEt is never null.
        telNumEt = (EditText) findView(R.id.tel_num_et);

        hiddenBtn = findView(R.id.hidden_btn);
        hiddenBtn.setOnClickListener(this);

        // The formatting watcher may insert separators while typing, which is why attemptLogin
        // strips spaces before it checks the number.
        telNumEt.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        telNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the phone field has text, for example hidden
                // again after the user deletes the last digit.
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // -1 marks "no phone saved yet"; a saved number is written back as plain digits, so it
        // starts the field prefilled after a successful login.
        Long userPhone = SharePreUtil.getLong(this, "user_phone", -1l);
        if (userPhone != -1) {
            telNumEt.setText(userPhone + "");
        }
        pwdEt = (EditText) findView(R.id.pwd_et);
        loginBtn = findView(R.id.login_btn);
        TextView registerBtn = (TextView) findView(R.id.register_btn);
        forgetPwdTv = (TextView) findView(R.id.forget_pwd_tv);
        registerBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pwdVisibleCb = (CheckBox) findView(R.id.pwd_visible);
        pwdVisibleCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Clearing the check restores the masked (password) display; checking it shows the
            // characters.
            case R.id.pwd_visible://切换密码的明文/密文显示
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdEt.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is put
                // after the last character again; for a five-character password it goes to index
                // 5.
                CharSequence text = pwdEt.getText();
                //光标移到末尾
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
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.forget_pwd_tv:
                ActivityNavigator.startActivityByAction(this, ForgetPwdActivity.class, "no_finish");
                break;
            case R.id.register_btn:
                ActivityNavigator.startActivityByAction(this, RegisterActivity.class, "no_finish");
                break;
            case R.id.hidden_btn:
                long clickTime = System.currentTimeMillis();
                long dur = clickTime - lastHiddenClickTime;
                // Worked example from a fresh start: the first tap only records its time, and each
                // later tap under 500 ms adds one, so the eleventh quick tap brings the count to
                // 10; one pause of 500 ms or more drops it back to 0.
                if (lastHiddenClickTime != 0) {
                    if (dur < 500) {
                        hiddenClickCount++;
                    } else {
                        hiddenClickCount = 0;
                    }
                }
                lastHiddenClickTime = clickTime;

                if (hiddenClickCount == 10) {
                    hiddenClickCount = 0;
                    // Shows the stored server type (1 when none is stored) and the client's
                    // current API url before offering the choice.
                    final int type = SharePreUtil.getInt(activity, "base_url_type", 1);
                    ToastUtil.showText(activity, "当前服务器: " + type + "\n" + RobotNetClient.getInstance().getApiUrl());
                    new AlertDialog.Builder(activity)
                            .setTitle("Chooser url type")
                            .setItems(new String[]{"debug", "release", "en"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Saves the chosen row index as the new type: 0 for "debug", 1
                                    // for "release", 2 for "en".
                                    SharePreUtil.putInt(activity, "base_url_type", i);
                                    ToastUtil.showText(activity, "已切换到服务器: " + i + "\n" + RobotNetClient.getInstance().getApiUrl());
                                }
                            }).setCancelable(false).show();
                }
                break;
        }
    }

    /**
     * 校验输入的手机号和密码，通过后进行密码登录，否则提示错误。
     */
    private void attemptLogin() {

        // Store values at the time of the login attempt.
        String phone = StringUtils.removeSpaces(telNumEt.getText().toString().trim());
        // Checks run in a fixed order and stop at the first failure: empty phone, then empty
        // password, then phone format, then password format; each shows its own message.
        String password = pwdEt.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showTextRes(this, R.string.phone_number_null);
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showTextRes(this, R.string.password_null);
            return;
        } else if (!TextHelper.isValidPhone(phone)) {
            ToastUtil.showTextRes(this, R.string.phone_number_wrong);
            return;
        } else if (!TextHelper.isValidAccount(password)) {
            ToastUtil.showMessage(this, getString(R.string.please_check_password));
            return;
        }

        // Only input that passed all four checks reaches the network call.
        loginWithPassword(phone, "RS10", password);
    }
}
