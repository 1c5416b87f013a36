/*
 * Builds Glide request options from the two flags and starts an asynchronous load of the URL into
 * the view.
 */
package com.rallarix.rs10.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image URL into a view with rounded corners (radius in px), optionally centre-cropped.
 */
public class RoundedImageLoader {

    public static void loadImage(Context context, String url, ImageView view, boolean centerCrop, float radius) {
        // The radius is truncated to int and kept at least 1, e.g. 0.6f becomes 1; with
        // centerCrop, cropping runs first, so the rounding applies to the cropped image.
        RequestOptions options = centerCrop
                ? new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, (int) radius)))
                : new RequestOptions().transform(new RoundedCorners(Math.max(1, (int) radius)));
        Glide.with(context).load(url).apply(options).into(view);
    }
}
