// Stand-in for SwipeMenuListView 1.3 (renamed package com.swipemenulistview) SwipeMenuItem: setBackground, setWidth (px)
// and setIcon.
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int width;
    int iconRes;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width in px. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }
}
