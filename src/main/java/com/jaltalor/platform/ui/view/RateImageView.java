/*
 * Image view that keeps a fixed aspect ratio by working out one side from the other during
 * measure. When vertical is set, the height comes from the measure spec and the width is derived
 * from it; otherwise the width comes from the spec and the height is derived. The ratio is
 * ratioWidth:ratioHeight, 16:9 by default, and square makes both sides equal. All four settings
 * can come from XML attributes.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltalor.platform.R;

public class RateImageView extends ClickEffectImageView {

    private boolean square = false;//宽高相等
    private boolean vertical = false;//true 高确定宽根据宽与高比值设置，false 宽确定高根据宽与高比值设置
    private int ratioWidth = 16;
    private int ratioHeight = 9;

    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes missing from the XML keep the field defaults; the one-argument
            // constructor never reads attributes at all.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorRateImageView);
            ratioWidth = typedArray.getInt(R.styleable.JaltalorRateImageView_rivWidth, ratioWidth);
            ratioHeight = typedArray.getInt(R.styleable.JaltalorRateImageView_rivHeight, ratioHeight);
            square = typedArray.getBoolean(R.styleable.JaltalorRateImageView_rivIsSquare, square);
            vertical = typedArray.getBoolean(R.styleable.JaltalorRateImageView_rivIsVertical, vertical);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Only the spec sizes are used and the modes are ignored, so the chosen side takes the
        // full size offered even when that is only an upper bound.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (vertical) {
            if (square) {
                setMeasuredDimension(heightSize, heightSize);
                return;
            }
            // For example a height of 180 at 16:9 gives a width of 180 * 16 / 9 = 320.
            width = heightSize * ratioWidth / ratioHeight;
            height = heightSize;
        } else {
            if (square) {
                setMeasuredDimension(widthSize, widthSize);
                return;
            }
            width = widthSize;
            // Integer division truncates: a width of 1000 at 16:9 gives a height of 9000 / 16 =
            // 562.
            height = widthSize * ratioHeight / ratioWidth;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Does not request a new layout; the change shows at the next measure pass.
     */
    public void setSquare(boolean square) {
        this.square = square;
    }
}
