/*
 * Wraps Glide 4 in a small fluent builder: with(context) starts a GlideRequest, and load,
 * placeholder, error, crossFade and bitmapTransform only store settings in that request. An into
 * call turns the stored settings into one Glide request and starts it. Settings may therefore be
 * given in any order before into, and each into call builds a new Glide request from the current
 * settings.
 */
package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The SDK's image loading, here on the app's Glide 4.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Each call returns a fresh request, so settings never carry over from one load to the next.
     */
    public static ImageRequest with(Context context) {
        return new GlideRequest(context);
    }

    public interface ImageRequest {
        ImageRequest load(String url);

        ImageRequest placeholder(int resourceId);

        ImageRequest error(int resourceId);

        ImageRequest crossFade();

        ImageRequest crossFade(int duration);

        ImageRequest bitmapTransform(BitmapTransform... transforms);

        void into(ImageView imageView);

        void into(Target target);
    }

    /**
     * Receives the loaded drawable.
     */
    public interface Target {
        void onResourceReady(Drawable resource);
    }

    /**
     * A bitmap transformation; {@link #CIRCLE_CROP} crops to a circle.
     */
    public interface BitmapTransform {
    }

    /**
     * This marker is recognised by reference only: bitmapTransform compares each argument with
     * this instance, so any other BitmapTransform object has no effect.
     */
    public static final BitmapTransform CIRCLE_CROP = new BitmapTransform() {
    };

    private static final class GlideRequest implements ImageRequest {
        private final Context context;
        private String url;
        private RequestOptions options = new RequestOptions();
        /**
         * Fade length in ms. -1 means no crossFade was asked for, and build then adds no
         * transition.
         */
        private int fadeDuration = -1;

        GlideRequest(Context context) {
            this.context = context;
        }

        @Override
        public ImageRequest load(String url) {
            this.url = url;
            return this;
        }

        @Override
        public ImageRequest placeholder(int resourceId) {
            options = options.placeholder(resourceId);
            return this;
        }

        @Override
        public ImageRequest error(int resourceId) {
            options = options.error(resourceId);
            return this;
        }

        @Override
        public ImageRequest crossFade() {
            // Same as crossFade(300).
            fadeDuration = 300;
            return this;
        }

        @Override
        public ImageRequest crossFade(int duration) {
            // A negative duration turns the fade back off, because build only adds the transition
            // when fadeDuration is 0 or more; crossFade(0) still sets a zero-length fade.
            fadeDuration = duration;
            return this;
        }

        @Override
        public ImageRequest bitmapTransform(BitmapTransform... transforms) {
            for (BitmapTransform t : transforms) {
                // Each CIRCLE_CROP adds circleCrop to the options; any other transform is skipped.
                if (t == CIRCLE_CROP) options = options.circleCrop();
            }
            return this;
        }

        private RequestBuilder<Drawable> build() {
            RequestBuilder<Drawable> builder = Glide.with(context).load(url).apply(options);
            if (fadeDuration >= 0) builder = builder.transition(DrawableTransitionOptions.withCrossFade(fadeDuration));
            return builder;
        }

        @Override
        public void into(ImageView imageView) {
            build().into(imageView);
        }

        @Override
        public void into(final Target target) {
            // The Glide transition argument is dropped, so the caller receives only the drawable,
            // once Glide reports it ready.
            build().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    target.onResourceReady(resource);
                }
            });
        }
    }
}
