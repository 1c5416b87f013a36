package com.rallarix.rs10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay pinned at the top once
 * scrolled past: the last such view above the top edge is drawn again there, and touches on the
 * pinned copy go to the real view.
 */
public class StickyScrollView extends ScrollView {

    private static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View pinnedView;
    private int pinnedTop;
    /** True while the current gesture started on the pinned copy. */
    private boolean redirectTouch;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updatePinnedView();
    }

    private void findStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** The view's top in this scroll view's content coordinates. */
    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != this) {
            top += parent.getTop();
            parent = (View) parent.getParent();
        }
        return top;
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != this) {
            left += parent.getLeft();
            parent = (View) parent.getParent();
        }
        return left;
    }

    private void updatePinnedView() {
        View found = null;
        int foundTop = 0;
        for (View view : stickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topInContent(view);
            if (top < getScrollY() && (found == null || top > foundTop)) {
                found = view;
                foundTop = top;
            }
        }
        if (found != pinnedView) {
            pinnedView = found;
            invalidate();
        }
        pinnedTop = foundTop;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePinnedView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            // The canvas is in content coordinates here, so the visible top edge is at scrollY.
            canvas.save();
            canvas.translate(leftInContent(pinnedView), getScrollY());
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            redirectTouch = pinnedView != null && ev.getY() < pinnedView.getHeight();
        }
        if (redirectTouch) {
            // Move the event from the pinned copy onto the real view further down the content.
            ev.offsetLocation(0, pinnedTop - getScrollY());
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            redirectTouch = false;
        }
        return handled;
    }
}
