/*
 * A layout that cuts its TextView children to a few lines until expanded. The toggle view from
 * findIntroView flips the state on each tap, and updateState lets the subclass redraw the toggle.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An intro text that shows a few lines until its toggle (findIntroView) is tapped.
 */
public abstract class ExpandableTextView extends LinearLayout {

    /**
     * A collapsed text child shows at most this many lines; expanding raises the limit to
     * Integer.MAX_VALUE.
     */
    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract View findIntroView();

    /**
     * Shows the toggle for the state (the toggle offers the other state).
     */
    public abstract void updateState(boolean isExpanded);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The toggle is looked up once inflation has finished and the children exist. With no
        // toggle the layout is left as it is, and the texts keep their own line limits.
        final View toggle = findIntroView();
        if (toggle == null) return;
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        // The layout starts collapsed, so every text child is cut to three lines right after
        // inflation.
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        View toggle = findIntroView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The toggle is skipped even if it is a TextView, so its own label is never cut.
            if (child != toggle && child instanceof TextView) {
                ((TextView) child).setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        }
        // updateState is given !expanded, the state a tap on the toggle would switch to.
        updateState(!expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
