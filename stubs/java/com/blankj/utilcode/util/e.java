// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode) ToastUtils, under the obfuscated name e the app calls:
// a(int) / a(String) = showShort.
package com.blankj.utilcode.util;

public final class e {

    private e() {
    }

    /** showShort(@StringRes int). */
    public static void a(int resId) {
        ToastUtils.a(resId);
    }

    /** showShort(CharSequence). */
    public static void a(String text) {
        ToastUtils.show(text);
    }
}
