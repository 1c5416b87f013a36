/*
 * Plugs Glide into the banner library's image loader hook: displayImage casts the given view to
 * ImageView and passes it to loadImage, which center-crops the image and shows the error drawable
 * if loading fails.
 */
package com.rallarix.rs10.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.rallarix.y10.R;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View recipientView) {
        loadImage(context, path, (ImageView) recipientView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        // The application context ties the request to the app's lifetime, not to the caller's.
        Glide.with(context.getApplicationContext()).load(path).apply(new RequestOptions().centerCrop().error(R.drawable.error)).into(imageView);

    }
}
