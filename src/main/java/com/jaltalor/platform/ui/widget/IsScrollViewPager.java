/*
 * ViewPager whose swiping can be turned off: while disabled it neither intercepts nor consumes
 * touches, and leaves them to child views.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>可控制滑动效果</p>
 */
public class IsScrollViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public IsScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        //不拦截事件，将事件交给子view处理
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the pages do not move.
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        //不执行
        return false;
    }


    /**
     * Takes effect from the next touch event; swiping starts enabled.
     */
    public void setEnable(boolean enable) {
        scrollEnabled = enable;
    }

}
