// Stand-in for PageIndicatorView 1.0.x (com.rd) PageIndicatorView: a row of dots, the ViewPager's current page in the
// selected colour; no animation.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    private float radius;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x88FFFFFF;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No piv_* XML attribute (count, radius, colours, padding, linked pager) is read here,
        // unlike the library; the radius starts at 3 dp and the colours at the field values.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selected = pager.getCurrentItem();
            if (pager.getAdapter() != null) {
                count = pager.getAdapter().getCount();
            }
        }
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    /** Dot radius in px. */
    public void setRadius(float radiusPx) {
        radius = radiusPx;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selected >= this.count) {
            selected = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    private float spacing() {
        // The gap between dot edges is fixed at three radii in this stub: 4 dots of radius 6 px
        // span 4 × 12 + 3 × 18 = 102 px. The library sets that gap through its own padding setting
        // instead.
        return radius * 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count <= 0 ? 0 : count * radius * 2 + (count - 1) * spacing())
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * spacing();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
