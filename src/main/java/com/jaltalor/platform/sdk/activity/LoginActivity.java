/*
 * Login screen that reports its outcome to the caller: each of the three hooks inherited from the
 * waiting-login base puts a state code and a message into a result intent, sets it and finishes.
 * The result code is RESULT_OK in every case, so callers must read the StateCode extra (1 success,
 * 0 failure, 2 cancel) to tell the outcomes apart.
 */
package com.jaltalor.platform.sdk.activity;

import android.content.Intent;

import com.jaltalor.platform.utils.ToastUtils;
import com.jaltalor.platform.ui.activity.LoginWaitingActivity;

/**
 * @desc:登录的activity
 */

public final class LoginActivity extends LoginWaitingActivity {
    /**
     * 成功
     */
    public static final int STATE_SUCCESS = 1;

    /**
     * 失败
     */
    public static final int STATE_FAILURE = 0;

    /**
     * 取消登录
     */
    public static final int STATE_CANCEL = 2;


    /**
     * Extra keys under which the result intent carries the state constant and its message text.
     */
    public static final String STATE_CODE = "StateCode";
    public static final String MESSAGE = "Message";

    @Override
    protected void callLoginSuccess() {
        String ret = "登录成功！";
        ToastUtils.showToast(ret);
        Intent intent = new Intent();
        intent.putExtra(STATE_CODE, STATE_SUCCESS);
        intent.putExtra(MESSAGE, ret);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void callLoginFailure(String msg) {
        ToastUtils.showToast(msg);
        Intent intent = new Intent();
        intent.putExtra(STATE_CODE, STATE_FAILURE);
        intent.putExtra(MESSAGE, msg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void callUserCancel() {
        // Cancel is the only outcome that finishes without showing a toast.
        String msg = "用户取消";
        Intent intent = new Intent();
        intent.putExtra(STATE_CODE, STATE_CANCEL);
        intent.putExtra(MESSAGE, msg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
