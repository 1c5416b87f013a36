/*
 * Returns the image loader's shared CIRCLE_CROP transform; no transform is built per call.
 */
package com.jaltalor.platform.ui.transform;

import com.jaltalor.imagecore.ImageLoader;

public final class CircleCropTransform {

    private CircleCropTransform() {
    }

    public static ImageLoader.BitmapTransform create() {
        return ImageLoader.CIRCLE_CROP;
    }
}
