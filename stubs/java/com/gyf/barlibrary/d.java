// Stand-in for ImmersionBar 2.3.x (com.gyf.barlibrary) ImmersionBar under the obfuscated name d the app calls:
// a(Activity) = with, a(int) = statusBarColor, a() = init; no-op like ImmersionBar.
package com.gyf.barlibrary;

import android.app.Activity;

public class d {

    private d() {
    }

    /** with(Activity). */
    public static d a(Activity activity) {
        return new d();
    }

    /** A bar flag. */
    public d a(boolean value) {
        return this;
    }

    /** A bar flag. */
    public d b(boolean value) {
        return this;
    }

    /** statusBarColor(@ColorRes int). */
    public d a(int statusBarColorRes) {
        return this;
    }

    /** init(). */
    public void a() {
    }
}
