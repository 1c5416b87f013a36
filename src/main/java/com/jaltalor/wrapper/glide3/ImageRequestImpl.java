/*
 * Fluent image request for Glide 3. The setter methods only record the url, placeholder, error
 * image, cache strategy, listener, transforms and cross-fade duration. Each into call builds a
 * fresh Glide request from the current values, translating the library-neutral cache strategy,
 * listener, target and transform descriptions into their Glide counterparts at that point. So
 * calling into again after changing a setting issues a request that uses the new setting.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.BlurTransformation;
import com.jaltalor.imagecore.transformations.ColorFilterTransformation;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;

import java.util.Arrays;

public class ImageRequestImpl implements ImageLoader.ImageRequest {
    final private Context context;
    private String url;
    private int placeholderResourceId;
    private int errorResourceId;
    private ImageLoader.DiskCacheStrategy cacheStrategy;
    private ImageLoader.RequestListener requestListener;
    /**
     * The varargs array is stored as passed, so if a caller later changes that array, the next
     * build uses the changed contents.
     */
    private ImageLoader.BitmapTransform[] transforms;
    private int crossFadeDuration;

    @Override
    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms) {
        this.transforms = transforms;
        return this;
    }

    public ImageRequestImpl(Context context) {
        this.context = context;
    }

    @Override
    public ImageLoader.ImageRequest listener(final ImageLoader.RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    /**
     * Maps the library-neutral strategy onto Glide's; any constant other than ALL, SOURCE and NONE
     * falls back to RESULT. A null argument would fail in the switch, which is why buildRequest
     * checks for null first.
     */
    private static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy cacheStrategy) {
        switch (cacheStrategy) {
            case ALL:
                return DiskCacheStrategy.ALL;
            case SOURCE:
                return DiskCacheStrategy.SOURCE;
            case NONE:
                return DiskCacheStrategy.NONE;
            default:
                return DiskCacheStrategy.RESULT;
        }
    }

    @Override
    public ImageLoader.ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest placeholder(int resourceId) {
        this.placeholderResourceId = resourceId;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest error(int resourceId) {
        this.errorResourceId = resourceId;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public DrawableTypeRequest<String> buildRequest() {
        DrawableTypeRequest<String> build = Glide.with(context).load(url);

        // Both ids are applied even when they were never set, in which case 0 is passed.
        build.placeholder(placeholderResourceId);
        build.error(errorResourceId);
        if (cacheStrategy != null) {
            build.diskCacheStrategy(parseCacheStrategy(cacheStrategy));
            // NONE also skips the memory cache, so neither cache layer is used.
            if (cacheStrategy == ImageLoader.DiskCacheStrategy.NONE) {
                build.skipMemoryCache(true);
            }
        }
        if (requestListener != null) {
            // The adapter drops Glide's target argument and passes the boolean result through
            // unchanged. It reads requestListener when Glide calls back, not when the request is
            // built, so a later listener() call on this object also redirects requests already
            // started.
            build.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable>
                        target, boolean isFirstResource) {
                    return ImageRequestImpl.this.requestListener.onException(e, model,
                            isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return ImageRequestImpl.this.requestListener.onResourceReady(resource, model,
                            isFromMemoryCache, isFirstResource);
                }
            });
        }

        if (transforms != null && transforms.length > 0) {
            // All transforms are first collapsed into a single Glide transformation by
            // parseTransform.
            build.bitmapTransform(new Transformation[]{parseTransform(context, transforms)});
        }

        // A duration of 0 leaves cross-fade unset, so crossFade(0) undoes an earlier crossFade
        // call.
        if (crossFadeDuration != 0) {
            build.crossFade(crossFadeDuration);
        }

        return build;
    }

    /**
     * Converts each recognized marker into the matching glide3 transformation, keeping the input
     * order, and skips any unrecognized entry. For [Blur, unknown, CropCircle], index ends at 2,
     * the array is trimmed to those two, and a MultiTransformation applies the blur and then the
     * circle crop. Input with no recognized entries yields the identity UnitTransformation.
     */
    public static Transformation<Bitmap> parseTransform(Context context, ImageLoader.BitmapTransform[] transforms) {
        Transformation<Bitmap>[] transformations = new Transformation[transforms.length];

        int index = 0;
        // Each branch reads the marker's stored Value and passes its parameters to the
        // constructor; the circle crop needs only the context.
        for (ImageLoader.BitmapTransform transform : transforms) {
            if (transform instanceof BlurTransformation) {
                BlurTransformation.Value value = ((BlurTransformation) transform).getValue();
                transformations[index++] = new com.jaltalor.wrapper.glide3.BlurTransformation(context, value.getRadius(), value.getSampling());
            } else if (transform instanceof ColorFilterTransformation) {
                ColorFilterTransformation.Value value = ((ColorFilterTransformation) transform).getValue();
                transformations[index++] = new com.jaltalor.wrapper.glide3.ColorFilterTransformation(context, value.getColor());
            } else if (transform instanceof RoundedCornersTransformation) {
                RoundedCornersTransformation.Value value = ((RoundedCornersTransformation) transform).getValue();
                transformations[index++] = new com.jaltalor.wrapper.glide3.RoundedCornersTransformation(context, value.getRadius(), value.getMargin());
            } else if (transform instanceof LabelMergeTransformation) {
                LabelMergeTransformation.Value value = ((LabelMergeTransformation) transform).getValue();
                transformations[index++] = new com.jaltalor.wrapper.glide3.LabelMergeTransformation(context, value.getLabelResId());
            } else if (transform instanceof CropCircleTransformation) {
                transformations[index++] = new com.jaltalor.wrapper.glide3.CropCircleTransformation(context);
            }
        }
        // index counts only matched entries, so this copy drops the null slots left at the end by
        // skipped ones.
        transformations = Arrays.copyOf(transformations, index);
        if (index == 0) {
            return UnitTransformation.get();
        }
        // A single transform is returned directly rather than wrapped in a MultiTransformation.
        // This check uses the number of matched entries.
        if (index == 1) {
            return transformations[0];
        }
        return new MultiTransformation<>(transformations);
    }

    @Override
    public void into(ImageView view) {
        buildRequest().into(view);
    }

    @Override
    public void into(final ImageLoader.Target target) {
        // Only successful loads are forwarded to the caller's target, and the animation argument
        // is ignored.
        buildRequest().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                target.onResourceReady(resource);
            }
        });
    }

    @Override
    public ImageLoader.ImageRequest crossFade() {
        // The no-argument form uses a fixed 50 ms.
        crossFadeDuration = 50;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest crossFade(int duration) {
        crossFadeDuration = duration;
        return this;
    }
}
