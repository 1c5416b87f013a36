/*
 * Ties the dot indicator to a ViewPager. setViewPager copies the page count and the current page
 * once, then moves the dot on each page selection.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Page dots that follow a ViewPager.
 */
public class CirclePageIndicator extends RecyclePageCircleIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // A pager with no adapter yet shows zero dots; the count is read only at this moment.
        setPageCount(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        setCurrentItem(viewPager.getCurrentItem());
        // Each call to setViewPager registers one more listener on the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
    }
}
