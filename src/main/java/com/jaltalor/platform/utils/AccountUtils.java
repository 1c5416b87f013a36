/*
 * A process-wide singleton that forwards app key and uid reads to the instance from
 * g.AccountUtils.
 */
package com.jaltalor.platform.utils;

import android.content.Context;

/**
 * The account keys and uid; the same store as g.AccountUtils.
 */
public final class AccountUtils {

    private static AccountUtils instance;

    private final com.jaltalor.platform.g.AccountUtils store;

    private AccountUtils(Context context) {
        store = com.jaltalor.platform.g.AccountUtils.getInstance(context);
    }

    public static synchronized AccountUtils getInstance(Context context) {
        // Only the first caller's context is used and later contexts are ignored. synchronized
        // stops two threads from both building an instance.
        if (instance == null) {
            instance = new AccountUtils(context);
        }
        return instance;
    }

    public String getAppKey() {
        return store.getAppKey();
    }

    public String getUid() {
        return store.getUid();
    }
}
