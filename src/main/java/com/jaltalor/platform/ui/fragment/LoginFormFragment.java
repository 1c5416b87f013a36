/*
 * Builds a vertical form in code from two text fields and a button, and each subclass supplies the
 * hints, the request path and the query parameters. A tap on the button reads and trims both
 * fields. If either is empty it shows a toast and stops; otherwise it sends a GET through
 * XmlyRequest and parses the reply into LoginResponse. Only a reply whose result holds both a
 * token and a profile counts as success: both are stored in the UserStore singleton, and then the
 * host activity is finished. The fields are created in onCreateView, so login cannot run before
 * the view exists.
 */
package com.jaltalor.platform.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltalor.platform.account.UserProfile;
import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A login form of ApiLoginActivity: two fields and a button; a good login stores the token and
 * profile and closes the screen with RESULT_OK.
 */
public abstract class LoginFormFragment extends Fragment {

    /**
     * Created in onCreateView and read by login. They are protected so a subclass can read them,
     * as the send-code button of the phone form does with the name field.
     */
    protected EditText nameInput, secretInput;

    protected abstract String getNameHint();

    protected abstract String getSecretHint();

    protected abstract String getLoginPath();

    /**
     * Receives the trimmed, non-empty field values and turns them into the login query; pairs
     * builds the two-entry map for this.
     */
    protected abstract Map<String, String> getQuery(String name, String secret);

    /**
     * The parsed shape of the login reply. result, accessToken and profile may each be null, and
     * login checks all three.
     */
    static class LoginResponse extends BaseResponse {
        Result result;

        static class Result {
            AccessToken accessToken;
            UserProfile profile;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(inflater.getContext());
        nameInput.setHint(getNameHint());
        secretInput = new EditText(inflater.getContext());
        secretInput.setHint(getSecretHint());
        // The password variation masks the secret as it is typed, and it needs TYPE_CLASS_TEXT
        // alongside it.
        secretInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(inflater.getContext());
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The order of addView sets the order on screen: name, secret, then button. A subclass
        // that inserts views by index depends on this order.
        layout.addView(nameInput);
        layout.addView(secretInput);
        layout.addView(login);
        return layout;
    }

    private void login() {
        String name = nameInput.getText().toString().trim();
        String secret = secretInput.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty. The toast names
        // both fields through the subclass hints.
        if (name.isEmpty() || secret.isEmpty()) {
            ToastUtils.show("请填写" + getNameHint() + "和" + getSecretHint());
            return;
        }
        XmlyRequest.get(getLoginPath(), getQuery(name, secret), LoginResponse.class, new XmlyRequest.Result<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // A reply that arrived but lacks any of the three parts is treated as a failed
                // login, and nothing is stored.
                if (response.result == null || response.result.accessToken == null || response.result.profile == null) {
                    ToastUtils.show("登录失败！");
                    return;
                }
                UserStore.getInstance().saveAccessToken(response.result.accessToken);
                UserStore.getInstance().saveUserProfile(response.result.profile);
                ToastUtils.show("登录成功！");
                // getActivity is null once the fragment is detached, for example when the screen
                // was left before the reply came. The login is stored anyway, but nothing is
                // finished.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * LinkedHashMap keeps insertion order, so the parameters stay in the order given. If k1 equals
     * k2, one entry remains and it holds v2.
     */
    protected static Map<String, String> pairs(String k1, String v1, String k2, String v2) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
