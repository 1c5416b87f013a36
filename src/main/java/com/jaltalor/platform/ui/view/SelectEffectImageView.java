/*
 * Image view that darkens itself while it is selected. Each selection change dispatched to it
 * applies a translucent black colour filter on select and clears it on deselect.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectEffectImageView extends ImageView {
    public SelectEffectImageView(Context context) {
        super(context);
    }

    public SelectEffectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectEffectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            // A translucent black filter that darkens the image.
            setColorFilter(0x66000000);
        } else {
            // Clearing removes every colour filter, including any set on this view for another
            // reason.
            clearColorFilter();
        }
    }
}
