/*
 * Caches a row's child views by id so repeated binds skip findViewById, and offers chainable
 * setters that cast the cached view to the widget type each one needs.
 */
package com.rallarix.rs10.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter: finds a row's views by id once and keeps them.
 */
public class BaseViewHolder2 {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The first call for an id searches itemView and stores the result; a missing id is stored as
     * null, so SparseArray.get gives null again and the search repeats on every call.
     */
    public View getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return v;
    }

    public BaseViewHolder2 setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder2 setChecked(int viewId, boolean checked) {
        ((CompoundButton) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder2 setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
