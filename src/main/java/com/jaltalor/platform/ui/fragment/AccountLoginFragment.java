/*
 * Supplies the account form to LoginFormFragment: field hints, the login/account path, and a query
 * that sends the typed name as account and the secret as password.
 */
package com.jaltalor.platform.ui.fragment;

import java.util.Map;

/**
 * Login with account and password (GET /jaltalor/login/account).
 */
public class AccountLoginFragment extends LoginFormFragment {

    @Override
    protected String getNameHint() {
        return "账号";
    }

    @Override
    protected String getSecretHint() {
        return "密码";
    }

    @Override
    protected String getLoginPath() {
        return "login/account";
    }

    @Override
    protected Map<String, String> getQuery(String name, String secret) {
        return pairs("account", name, "password", secret);
    }
}
