// Stand-in for AndroidUtilCode 1.x (com.blankj:utilcode) ToastUtils, under the obfuscated name c the app calls:
// a(gravity, x, y) = setGravity, a() = cancel, a(String) = showShort.
package com.blankj.utilcode.util;

public final class c {

    private c() {
    }

    /** setGravity(int gravity, int xOffset, int yOffset) for every later toast. */
    public static void a(int gravity, int xOffset, int yOffset) {
        ToastUtils.setGravity(gravity, xOffset, yOffset);
    }

    /** cancel(): hides the toast being shown. */
    public static void a() {
        ToastUtils.cancel();
    }

    /** showShort(CharSequence). */
    public static void a(String text) {
        ToastUtils.show(text);
    }
}
