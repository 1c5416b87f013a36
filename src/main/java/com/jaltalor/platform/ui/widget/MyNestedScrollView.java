/*
 * NestedScrollView that passes each scroll offset change, with the new and old left and top
 * values, to one optional listener before the base class handles it.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyNestedScrollView extends NestedScrollView {
    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // This runs on every offset change, including changes where only l or only t moved; with a
        // null listener nothing is reported.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollChangeListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    //监听滚动
    private ScrollChangeListener scrollListener;

    /**
     * Only one listener is held, so this replaces any earlier one; passing null stops reporting.
     */
    public void setOnScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
