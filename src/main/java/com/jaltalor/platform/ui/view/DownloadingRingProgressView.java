/*
 * Draws a thin orange ring arc that starts at 12 o'clock and sweeps clockwise in proportion to the
 * percentage that a ProgressProvider reports. The provider is polled on every draw, so the ring
 * only changes when the view is invalidated. setNeedRefresh starts or stops a loop that
 * invalidates every 100 ms, which lets the ring follow the provider with no other redraw calls.
 * onSizeChanged computes the arc bounds that onDraw uses.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.utils.DisplayUtils;
import com.jaltalor.platform.utils.Logger;

/**
 * 下载中的环形进度
 */
public class DownloadingRingProgressView extends View {

    /**
     * Supplies the current progress as a percentage, read on every draw.
     */
    public interface ProgressProvider {
        int getDownloadProgress();
    }

    private int strokeWidth;
    private Paint paint;
    private ProgressProvider progressProvider;
    private int centerX;
    private int centerY;
    private int radius;
    private RectF arcBounds;
    private boolean needRefresh;
    /**
     * Invalidates and then reposts itself every 100 ms while needRefresh is true; clearing the
     * flag ends the loop after the next run.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            Logger.debug("RingProgressView", "refreshRunnable run() needRefresh = " + needRefresh);
            if (needRefresh) {
                postDelayed(this, 100);
            }
        }
    };

    public DownloadingRingProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DisplayUtils.dp2px(1.0F);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFEA6242);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressProvider == null) {
            return;
        }
        // Starts at 270 degrees, the top of the circle, and uses integer arithmetic for the sweep:
        // a progress of 45 gives 360 * 45 / 100 = 162 degrees.
        canvas.drawArc(arcBounds, 270, 360 * progressProvider.getDownloadProgress() / 100, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // Insets the radius by the stroke width so the stroke stays inside the view; for example a
        // 100x80 view has its centre at (50, 40) and a radius of 40 minus the stroke.
        radius = Math.min(centerX, centerY) - strokeWidth;
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        // Removing any pending run before posting keeps repeated calls from starting parallel
        // refresh loops.
        removeCallbacks(refreshRunnable);
        if (needRefresh) {
            postDelayed(refreshRunnable, 100);
        }
    }

    public void setProgress(ProgressProvider progressProvider) {
        this.progressProvider = progressProvider;
    }
}
