/*
 * An AppCompat image view that lowers its alpha while it is pressed, but only if it is clickable.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image that dims while pressed.
 */
public class ClickEffectImageView extends AppCompatImageView {

    public ClickEffectImageView(Context context) {
        super(context);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A pressed view that is not clickable stays at full alpha. Releasing always sets alpha
        // back to 1, which also replaces any alpha set elsewhere.
        setAlpha(pressed && isClickable() ? 0.6F : 1F);
    }
}
