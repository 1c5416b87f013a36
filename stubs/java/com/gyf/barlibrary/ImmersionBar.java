// Stand-in for ImmersionBar 2.3.x (com.gyf.barlibrary) ImmersionBar: the builder calls the app makes; the styling
// itself is left out (no-op), the app colours the status bar through BarUtils.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    /** A bar flag. */
    public ImmersionBar a(boolean value) {
        return this;
    }

    /** A bar flag. */
    public ImmersionBar b(boolean value) {
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
