/*
 * Adds URL image loading to the library's view holder, for the adapters that bind remote covers.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.rs10.loader.GlideImageLoader;

public class BaseViewUrlHolder extends BaseViewHolder {
    public BaseViewUrlHolder(View view) {
        super(view);
    }


    public void loadImage(Context context, int idRes, String url) {
        GlideImageLoader loader = new GlideImageLoader();
        // The view at idRes must be an ImageView or the cast throws; a new loader is created on
        // each call.
        loader.loadImage(context, url, (ImageView) getView(idRes));
    }
}
