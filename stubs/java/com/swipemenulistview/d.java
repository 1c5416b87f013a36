// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenuItem under the obfuscated name
// d the app calls: a(Drawable) = setBackground, b(int) = setWidth (px), a(int) = setIcon.
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class d {

    final Context context;
    Drawable background;
    int width;
    int iconRes;

    public d(Context context) {
        this.context = context;
    }

    /** setBackground(Drawable). */
    public void a(Drawable background) {
        this.background = background;
    }

    /** setWidth(int px). */
    public void b(int width) {
        this.width = width;
    }

    /** setIcon(@DrawableRes int). */
    public void a(int iconRes) {
        this.iconRes = iconRes;
    }
}
