/*
 * Image view that draws its image cropped to a circle, with an optional ring border around it.
 * Every image setter converts the new drawable to sourceBitmap and calls updateShader.
 * updateShader builds a clamped BitmapShader, recomputes the ring and image bounds from the
 * current view size and uses updateMatrix to scale and centre the bitmap, and onDraw then paints
 * the image circle and the ring. Because the bounds come from getWidth and getHeight,
 * onSizeChanged reruns updateShader once the view has a size. The ready and pendingSetup flags
 * hold back any image set before init runs, such as one set from the ImageView constructor, and
 * apply it when init runs.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jaltalor.platform.utils.DisplayUtils;

/**
 * <p>
 * 播放界面，轮播专辑封面样式
 */
public class PlayerCircleImageView extends AppCompatImageView {

    /**
     * The scale type is fixed: init passes it to the superclass and getScaleType always reports
     * it, because the shader matrix does the real scaling.
     */
    private final static ScaleType SCALE_TYPE = ScaleType.FIT_CENTER;
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    protected final Paint borderPaint = new Paint();
    //图片源
    private Bitmap sourceBitmap;

    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    //图片在Canvas上的绘制半径
    private float drawRadius;
    //边框半径
    private float borderRadius;
    //滤镜
    private ColorFilter colorFilter;

    private boolean ready;
    //预设
    private boolean pendingSetup;
    protected int borderPadding;
    protected int borderColor = 0xFF000000;
    protected int borderWidth = 0;

    public PlayerCircleImageView(Context context) {
        super(context);
        init();
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Drawable转化为Bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
        // ARGB_8888 bitmap.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // An OutOfMemoryError while allocating returns null, which makes updateShader do nothing
        // and keeps the previous shader.
        try {
            Bitmap bitmap;
            // ColorDrawable and other drawables without intrinsic size are drawn into a 2x2
            // bitmap, which is enough to hold a flat color.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Sets ready before initDefaults and then flushes any setup requested while ready was still
     * false.
     */
    private void init() {
        super.setScaleType(SCALE_TYPE);
        ready = true;
        initDefaults();

        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        // A call before init only records the request, because the paints and defaults are not set
        // up yet.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // With no bitmap the previous shader and bounds stay as they were; onDraw separately skips
        // drawing when there is no drawable.
        if (sourceBitmap == null) {
            return;
        }

        // We'll need this later if we want to refresh the shader.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        updateBorderPaint();

        // Calculate the dimensions we need to modify the matrix to center the image.
        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // The ring's stroke is centred on borderRadius, so using half of (size - borderWidth)
        // keeps the whole stroke inside the view: a 200x200 view with an 8 px border gives a
        // radius of 96, and the stroke covers 92 to 100.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);
        // The image area is inset by the border and the padding on every side; with the same 200
        // px view, an 8 px border and no padding it spans 8 to 192, so drawRadius is 92 and the
        // image meets the inner edge of the ring.
        imageBounds.set(borderWidth + borderPadding, borderWidth + borderPadding,
                viewBounds.width() - borderWidth - borderPadding,
                viewBounds.height() - borderWidth - borderPadding);
        drawRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);
        updateMatrix();
        invalidate();
    }

    /**
     * updates the shadermatrix, the scalefactor
     */
    private void updateMatrix() {
        shaderMatrix.set(null);
        // Scales so that the bitmap's shorter side fills the circle's diameter. For a 400x300
        // bitmap with drawRadius 92 the scale is 184 / 300, about 0.613, so the width becomes
        // about 245 and dx is about -30.7.
        float scale = drawRadius * 2 / Math.min(bitmapWidth, bitmapHeight);
        float dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        float dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        shaderMatrix.setScale(scale, scale);
        // dx and dy are rounded and shifted by the border inset. In that example x becomes -30 + 8
        // = -22 and y becomes 0 + 8 = 8, which centres the overflow so that it is cropped evenly.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth + borderPadding,
                (int) (dy + 0.5f) + borderWidth + borderPadding);
        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Called from init and protected so subclasses can change the defaults: no padding, an 8 dp
     * border and translucent black.
     */
    protected void initDefaults() {
        borderPadding = DisplayUtils.dp2px(0.0F);
        borderWidth = DisplayUtils.dp2px(8.0F);
        borderColor = 0x22000000;
    }

    /**
     * sets border padding, width and color and rebuilds the shader
     */
    public void setBorderStyle(int borderPadding, int borderWidth, int borderColor) {
        this.borderPadding = borderPadding;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        // The new values only reach the paints and bounds once a bitmap exists, because
        // updateShader returns early without one.
        updateShader();
    }

    /**
     * Runs inside updateShader, so a new border width is only applied to the paint when the shader
     * is rebuilt.
     */
    protected void updateBorderPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // Both circles are centred on the view using integer halves; imageBounds is symmetric, so
        // the shader's centred crop lines up with this centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, drawRadius, imagePaint);
        // A zero border width skips the ring completely.
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing false is silently ignored and never reaches the superclass; passing true throws.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // A colour change only needs the paint and a redraw, with no shader rebuild.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Only stores the value; it takes effect at the next updateShader, which runs on a size
     * change, a new image, a border width change or setBorderStyle.
     */
    public void setBorderPadding(int borderPadding) {
        this.borderPadding = borderPadding;
    }

    public void setBorderWidth(int borderWidth) {
        // The width changes the ring and image bounds, so a full shader rebuild is needed here,
        // unlike a colour change.
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference and applies the filter to the image paint only, so the ring is
        // never filtered.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter calls the superclass first, so getDrawable already returns the new
        // image when it is converted to a bitmap.
        super.setImageBitmap(bm);
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

}
