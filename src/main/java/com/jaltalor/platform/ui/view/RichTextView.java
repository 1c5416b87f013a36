/*
 * Text view that renders an HTML string, loading each image source asynchronously through
 * ImageLoader. For every image tag the getter immediately returns an empty ScaledBitmapDrawable as
 * a placeholder. When the image arrives the callback fills in the bitmap and scale, sets the
 * bounds to the view's width and re-sets the text so the layout picks up the new size.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.utils.DisplayUtils;
import com.jaltalor.platform.utils.Logger;

public class RichTextView extends AppCompatTextView {
    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRichText(String text) {
        // A new image getter is created for each call; the null argument means no custom tag
        // handling.
        setText(Html.fromHtml(text, new RichImageGetter(this), null));
    }

    /**
     * Draws its own bitmap at the origin through a scale matrix instead of using the bitmap from
     * the superclass; until the load completes bitmap is null and nothing is drawn.
     */
    public class ScaledBitmapDrawable extends BitmapDrawable {
        protected Bitmap bitmap;
        protected float scale;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                // change the matrix
                Matrix m = new Matrix();
                m.setScale(scale, scale);
                // draw the bitmap
                canvas.drawBitmap(bitmap, m, getPaint());
            }
        }
    }

    public class RichImageGetter implements Html.ImageGetter {
        TextView textView;

        public RichImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String paramString) {
            Logger.debug("RichTextTAG", "getDrawable() paramString = " + paramString);

            // The placeholder is returned synchronously and filled in later by the load callback.
            final ScaledBitmapDrawable scaled = new ScaledBitmapDrawable();
            ImageLoader.with(textView.getContext()).load(paramString).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable networkPic) {
                    Bitmap bitmap = DisplayUtils.drawableToBitmap(networkPic);
                    int maxW = textView.getWidth();
                    // Scales the image to the view's current width: a 540x300 image in a 1080 px
                    // wide view gets a scale of 2 and bounds of 1080x600.
                    float scale = ((float) maxW) / bitmap.getWidth();
                    scaled.bitmap = bitmap;
                    scaled.scale = scale;
                    scaled.setBounds(0, 0, maxW, (int) (scale * bitmap.getHeight()));
                    // Setting the same text again rebuilds the layout so the span picks up the
                    // drawable's new bounds.
                    textView.setText(textView.getText());
                }
            });
            return scaled;
        }
    }
}
