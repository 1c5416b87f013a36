/*
 * Static helpers that start a Glide load of any model type into an ImageView. loadImage is the
 * plain case and delegates with no placeholder, no error image and no circular crop.
 * loadImageWithOptions adds each of those options only when it is given.
 */
package com.rallarix.rs10.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoaderUtils {

    public static <T> void loadImage(Context context, ImageView view, T url) {
        loadImageWithOptions(context, view, url, null, null, false);
    }

    public static <T> void loadImageWithOptions(Context context, ImageView view, T url, Integer placeholder, Integer errorImg, boolean circle) {
        // 加载普通图片
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);

        if (placeholder != null) {
            // Each apply merges its options into the builder, so a placeholder, an error image and
            // a circle crop can all be combined in one request.
            builder.apply(RequestOptions.placeholderOf(placeholder));
        }
        if (errorImg != null) {
            builder.apply(RequestOptions.errorOf(errorImg));
        }

        if (circle) {
            builder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        }
        builder.into(view);
    }
}
