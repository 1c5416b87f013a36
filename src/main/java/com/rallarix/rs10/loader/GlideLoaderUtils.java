package com.rallarix.rs10.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.b_2;
import com.bumptech.glide.load.Transformation;

public class GlideLoaderUtils {

    public static <T> void loadImage(Context context, ImageView view, T url) {
        loadImageWithOptions(context, view, url, null, null, false);
    }

    public static <T> void loadImageWithOptions(Context context, ImageView view, T url, Integer placeholder, Integer errorImg, boolean circle) {
        // 加载普通图片
        b_2 builder = Glide.with(context).load(url);

        if (placeholder != null) {
            builder.a(placeholder);
        }
        if (errorImg != null) {
            builder.b(errorImg);
        }

        if (circle) {
            builder.a(new Transformation[]{new a.a.a.a.a_2(context)});
        }
        builder.into(view);
    }
}
