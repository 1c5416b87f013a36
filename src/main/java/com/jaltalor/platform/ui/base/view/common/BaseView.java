/*
 * Base for compound views: the constructor inflates getLayoutId into this FrameLayout, then calls
 * initViews and bindClickListeners, and queues onLayoutReady to run later.
 */
package com.jaltalor.platform.ui.base.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A compound view: inflates getLayoutId() into itself, then initViews and bindClickListeners;
 * onLayoutReady runs after the first layout.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These hooks run inside the superclass constructor, before a subclass's field
        // initializers, so they cannot rely on fields the subclass initializes.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
        bindClickListeners();
        // post defers onLayoutReady to a later message on the view's queue, held until the view is
        // attached.
        post(new Runnable() {
            @Override
            public void run() {
                onLayoutReady();
            }
        });
    }

    protected abstract void initViews();

    protected abstract void onLayoutReady();

    protected abstract void bindClickListeners();

    protected abstract int getLayoutId();
}
