/*
 * Removes every plain space from a string, returning null or empty input unchanged.
 */
package com.rallarix.rs10.util;

import android.text.TextUtils;

public class StringUtils {

    public static String removeSpaces(String account) {
        return TextUtils.isEmpty(account) ? account : account.replace(" ", "");
    }
}
