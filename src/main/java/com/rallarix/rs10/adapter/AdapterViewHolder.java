/*
 * Wraps one inflated list row so adapters can look up its child views once and fill them through
 * chained setters. get() either inflates a new row or recovers the holder stored as the tag of a
 * recycled row. findView caches each lookup by id, so later binds skip findViewById. loadImage
 * hands URL loading to GlideImageLoader, using the context given at construction.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.rs10.loader.GlideImageLoader;

public class AdapterViewHolder {
    private View rootView;
    private Context context;
    private SparseArray<View> views;

    public AdapterViewHolder(Context context, ViewGroup parent, int position, int layoutId) {
        this.context = context;
        views = new SparseArray<View>();
        // The row is inflated with no parent. Setting the holder as its tag is what lets get()
        // recover it when the row is recycled.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        rootView.setTag(this);
    }

    public static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int position, int layoutId) {
        if (convertView == null) {
            return new AdapterViewHolder(context, parent, position, layoutId);
        } else {
            // convertView must be a row made by this class, since any other tag makes this cast
            // fail.
            return (AdapterViewHolder) convertView.getTag();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public AdapterViewHolder setImageResource(int id, int resId) {
        ImageView view = findView(id);
        view.setImageResource(resId);
        return this;
    }

    public AdapterViewHolder setText(int id, String text) {
        TextView view = findView(id);
        view.setText(text);
        return this;
    }

    public AdapterViewHolder setTextColor(int id, int color) {
        TextView view = findView(id);
        view.setTextColor(color);
        return this;
    }

    public AdapterViewHolder loadImage(int id, String url) {
        ImageView view = findView(id);
        new GlideImageLoader().loadImage(context, url, view);
        return this;
    }
}
