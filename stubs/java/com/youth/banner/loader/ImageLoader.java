// Stand-in for youth banner 1.4.x (com.youth.banner) ImageLoader: shows one image path in the page view the banner made.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}
