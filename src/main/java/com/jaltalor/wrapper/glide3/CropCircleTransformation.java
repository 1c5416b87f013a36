/*
 * Glide 3 transformation that center-crops a bitmap to the largest square it contains and paints
 * that square as an anti-aliased circle. It takes the output bitmap from Glide's bitmap pool when
 * one is available and returns it wrapped together with that pool.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The side length is the shorter dimension, and x and y center the square. A 200x120
        // source gives size 120, x 40 and y 0, so the circle is sampled from columns 40 to 159.
        // The outWidth and outHeight arguments are not used.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The circle is centered in the square and its radius is half the side, so it touches all
        // four edges: size 120 gives center (60, 60) and radius 60.
        canvas.drawCircle(r, r, r, paint);
        return BitmapResource.obtain(squared, mBitmapPool);
    }

    @Override
    public String getId() {
        // Glide 3 uses this id in its cache keys. Because it is constant, results from every
        // instance share the same cache entries.
        return "CropCircleTransformation()";
    }
}
