/*
 * Extends the base login form with a send-code button placed between the secret field and the
 * login button. That button reads the phone from the shared name field and asks the server to send
 * a code. The login itself goes through the base class, with phone and code as the query.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.utils.ToastUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Login with phone number and SMS code (GET /jaltalor/login/code sends it, /jaltalor/login/phone
 * logs in).
 */
public class PhoneLoginFragment extends LoginFormFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast holds because the base onCreateView returns a LinearLayout.
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        Button sendCode = new Button(inflater.getContext());
        sendCode.setText("获取验证码");
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = nameInput.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtils.show("请填写手机号");
                    return;
                }
                // Only the phone is sent. Beyond success or failure, the reply body is not read.
                XmlyRequest.get("login/code", Collections.singletonMap("phone", phone), BaseResponse.class, new XmlyRequest.Result<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show("验证码已发送");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        // Index 2 puts the button after the name and code fields, which pushes the login button to
        // index 3.
        layout.addView(sendCode, 2);
        return layout;
    }

    @Override
    protected String getNameHint() {
        return "手机号";
    }

    @Override
    protected String getSecretHint() {
        return "验证码";
    }

    @Override
    protected String getLoginPath() {
        return "login/phone";
    }

    @Override
    protected Map<String, String> getQuery(String name, String secret) {
        // For example, name "123" and secret "456" give the query phone=123 then code=456, in that
        // order.
        return pairs("phone", name, "code", secret);
    }
}
