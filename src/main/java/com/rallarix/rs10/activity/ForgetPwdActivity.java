/*
 * Resets a forgotten password by phone verification in two steps. Tapping the verify view
 * validates the phone and asks the server whether an account exists for app "RS10". Only when it
 * exists is a code requested for country code "86", which starts a 60-second countdown on that
 * view. The confirm button validates phone, password and code and sends them to modifyPwdByVerify;
 * on success the phone is saved and the login screen opened. The countdown field is shared with
 * the phone watcher and onDestroy, which both reset it.
 */
package com.rallarix.rs10.activity;

import android.text.Editable;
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
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.AccountCleaner;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.VerifyCodeTimer;
import com.rallarix.y10.R;

public class ForgetPwdActivity extends BaseBarActivity implements View.OnClickListener
{
    private TextView getVerifyView;
    private EditText phoneEt;
    private EditText verifyEt;
    private EditText pwdEt;
    private CheckBox pwdVisible;
    /**
     * Filled from the inputs on each confirm tap and trimmed, so surrounding spaces are never
     * sent.
     */
    private String phone;
    private String verifyCode;
    private String password;

    /**
     * Null until a code has been sent; replaced by a new timer on each successful code request.
     */
    private VerifyCodeTimer countDown;


    private void requestVerifyCode(String account, String appName, String countryCode)
    {
        SDKhelper.getInstance().reqVerify(account, appName, countryCode, new RequestCallback()
        {
            @Override
            public void onFail(int errorCode, String errorMsg)
            {
                BuglyLogger.info("reqVerify fail: " + errorCode + ", " + errorMsg);
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.require_validate_code_fail));
            }

            // The countdown starts only here, after the code request succeeds.
            @Override
            public void onResponse(Object data)
            {
                BuglyLogger.info("reqVerify success: " + data.toString());
                startCountDown();
            }
        });
    }

    private void resetPassword(String account, String app, String verifyCode, String newPassword)
    {
        // account must parse as a long; submitReset calls this only after the phone passes
        // TextHelper.isValidPhone.
        SDKhelper.getInstance().modifyPwdByVerify(Long.parseLong(account), app, verifyCode, newPassword, new RequestCallback()
        {
            @Override
            public void onFail(int errorCode, String errorMsg)
            {
                // Known server codes each get their own message: -1 bad arguments, 1 no such
                // account, 2 empty new password, 3 invalid new password, 5 wrong code. Code 4 and
                // every other code fall to the generic failure message.
                switch (errorCode)
                {
                    case -1:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed_arguments_wrong));
                        break;
                    case 1:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed_account_not_exist));
                        break;
                    case 2:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed_new_password_null));
                        break;
                    case 3:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed_new_password_wrong));
                        break;
                    case 5:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed_validate_code_wrong));
                        break;
                    default:
                        ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_failed));
                        break;
                }
            }

            @Override
            public void onResponse(Object data)
            {
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.modify_password_successful_login_now));
                // The phone is stored under "user_phone" before the login screen is opened with
                // the "finish" action; AccountCleaner.clear runs last, after navigation has
                // started.
                SharePreUtil.putLong(ForgetPwdActivity.this, "user_phone", Long.parseLong(account));
                ActivityNavigator.startActivityByAction(ForgetPwdActivity.this, LoginActivity.class, "finish");
                AccountCleaner.clear();
            }
        });
    }

    private void submitReset()
    {
        phone = phoneEt.getText().toString().trim();
        verifyCode = verifyEt.getText().toString().trim();
        password = pwdEt.getText().toString().trim();

        // Checks run in this order and only the first failure is shown: empty phone, empty
        // password, empty code, then phone format, then password format. For example, an empty
        // code together with a badly formed phone reports only the empty code.
        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.showToast(this, getString(R.string.phone_number_null));
        }
        else if (TextUtils.isEmpty(password))
        {
            ToastUtil.showToast(this, getString(R.string.password_null));
        }
        else if (TextUtils.isEmpty(verifyCode))
        {
            ToastUtil.showToast(this, getString(R.string.validation_code_null));
        }
        else if (!TextHelper.isValidPhone(phone))
        {
            ToastUtil.showToast(this, getString(R.string.please_check_phone_number));
        }
        else if (!TextHelper.isValidAccount(password))
        {
            ToastUtil.showToast(this, getString(R.string.please_check_password));
        }
        else
        {
            // The same app name "RS10" is used for the account check and the code request.
            resetPassword(phone, "RS10", verifyCode, password);
        }
    }

    private void checkAccountAndSendCode()
    {
        // 读取电话号码
        final String phoneNum = phoneEt.getText().toString().trim();
        // An empty field is reported before the format check, so each tap shows at most one
        // message.
        if (TextUtils.isEmpty(phoneNum))
        {
            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.please_input_phone_number_receive_validate_code));
        }
        else if (!TextHelper.isValidPhone(phoneNum))
        {
            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.phone_number_wrong));
        }
        else
        {
            BuglyLogger.error("电话号码" + phoneNum);
            //校验账号是否存在
            SDKhelper.getInstance().checkAccountExist(Long.valueOf(phoneNum), "RS10", new RequestCallback()
            {
                @Override
                public void onFail(int errorCode, String errorMsg)
                {
                    ToastUtil.showMessage(activity, getString(R.string.request_failed_please_check_network));
                }

                @Override
                public void onResponse(Object data)
                {
                    CommonResp commonResp = (CommonResp) data;
                    // Any ret other than -1, 0 or 1 is ignored and shows no message.
                    switch (commonResp.getRet())
                    {
                        case -1: //系统错误
                            ToastUtil.showToast(activity, R.string.error);
                            break;
                        case 0://账号存在
                            requestVerifyCode(phoneNum, "RS10", "86");
                            break;
                        case 1://账号不存在
                            ToastUtil.showMessage(activity, getString(R.string.not_register));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown()
    {
        // The timer is given the verify view, a 60000 ms duration and a 1000 ms step, which makes
        // 60 one-second steps.
        countDown = new VerifyCodeTimer(getVerifyView, 60000L, 1000L);
        countDown.start();
    }

    @Override
    protected void onDestroy()
    {
        // Null when no code was ever sent; otherwise the timer is reset before the activity is
        // torn down.
        if (countDown != null)
        {
            countDown.reset();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_forget_pwd_layout;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        getVerifyView = (TextView) findView(R.id.verify_get_view);
        getVerifyView.setOnClickListener(this);
        phoneEt = (EditText) findView(R.id.tel_num_et);
        verifyEt = (EditText) findView(R.id.verify_et);
        pwdEt = (EditText) findView(R.id.pwd_et);
        pwdVisible = (CheckBox) findViewById(R.id.pwd_visible);

        phoneEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any change to the phone text, even a single character, resets the current
                // countdown.
                if (countDown != null)
                {
                    countDown.reset();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitReset();
            }
        });
        pwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked)
                {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public int[] getIgnoredViewIds()
    {
        return new int[]{R.id.pwd_et, R.id.tel_num_et, R.id.verify_et};
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.verify_get_view:
                checkAccountAndSendCode();
                break;
            default:
                break;
        }
    }
}
