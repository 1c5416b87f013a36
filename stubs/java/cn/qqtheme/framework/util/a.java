// Stand-in for AndroidPicker (cn.qqtheme.framework) ConvertUtils under the obfuscated name util.a the app calls:
// a(Context, dp) = toPx.
package cn.qqtheme.framework.util;

import android.content.Context;

public final class a {

    private a() {
    }

    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
