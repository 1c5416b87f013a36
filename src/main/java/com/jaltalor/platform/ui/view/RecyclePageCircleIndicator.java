/*
 * Page indicator that draws one circle per page along a row or a column and then draws the current
 * page's circle on top in the fill colour. loadAttributes sets the colours, stroke, radius,
 * orientation and centering from XML attributes, falling back to resource defaults, and the
 * setters change them and invalidate. onDraw spaces the circle centres four radii apart along the
 * long axis, offset by padding and optionally centred. The caller supplies pageCount and
 * currentItem, and a pageCount of 0 draws nothing.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;

public class RecyclePageCircleIndicator extends View {
    /**
     * The color of the circles.
     */
    private final Paint pagePaint;
    /**
     * The stroke around the page circles.
     * Is only drawn if strokeWidth is greater than 0.
     */
    private final Paint strokePaint;
    /**
     * The color of the circle of the current item.
     */
    private final Paint fillPaint;

    /**
     * pageCount and currentItem come only from the setters; the other fields are filled from
     * attributes.
     */
    private int pageCount;
    private float radius;
    private int orientation;
    private boolean centered;
    private int currentItem;

    public RecyclePageCircleIndicator(Context context) {
        this(context, null);
    }

    public RecyclePageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loadAttributes(context, attrs);
    }

    public RecyclePageCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // In the layout editor nothing is loaded, so the paints keep their defaults and radius
        // stays 0.
        if (isInEditMode()) {
            return;
        }
        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.jaltalor_default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.jaltalor_default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.jaltalor_default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.jaltalor_default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.jaltalor_default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.jaltalor_default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.jaltalor_default_circle_indicator_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JaltalorCirclePageIndicator);
        centered = a.getBoolean(R.styleable.JaltalorCirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(R.styleable.JaltalorCirclePageIndicator_android_orientation, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.JaltalorCirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(R.styleable.JaltalorCirclePageIndicator_radius, defaultRadius);
        // An android:background given in the indicator's own style attributes is applied as the
        // view background.
        Drawable background = a.getDrawable(R.styleable.JaltalorCirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        a.recycle();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pageCount == 0) {
            return;
        }

        // An item past the end is clamped to the last page; setCurrentItem invalidates, so this
        // pass draws nothing and the next one draws the clamped state. For example, shrinking from
        // 5 pages to 3 with currentItem 4 moves it to 2.
        if (currentItem >= pageCount) {
            setCurrentItem(pageCount - 1);
            return;
        }

        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        // The long axis runs along the circles and the short axis across them; only the leading
        // padding matters on the short axis.
        if (orientation == LinearLayout.HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Distance between neighbouring circle centres; with a radius of 5 the centres are 20
        // apart, leaving a gap of two radii between edges.
        final float threeRadius = radius * 4;
        // Offsetting by one radius makes the first circle's edge touch the padding.
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Shifts by half the free length minus half of pageCount times the spacing; for a
            // width of 200 with no padding, a radius of 5 and 3 pages, longOffset becomes 5 + 100
            // - 30 = 75, giving centres at 75, 95 and 115.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((pageCount * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        float pageFillRadius = radius;
        // Shrinks the fill by half the stroke width so it ends where the stroke's inner edge
        // starts; a radius of 5 with a 2 px stroke gives a fill radius of 4.
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < pageCount; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == LinearLayout.HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle at the current item
        float cx = currentItem;
        if (orientation == LinearLayout.HORIZONTAL) {
            dX = longOffset + (cx * threeRadius);
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + (cx * threeRadius);
        }
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        // Not range-checked here; onDraw clamps values at or past pageCount.
        this.currentItem = currentItem;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayout orientations is rejected with an exception.
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
            case LinearLayout.VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * Does not invalidate, so a new count appears only at the next draw.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }


}
