/*
 * Generic ListView adapter base that keeps a list and a row layout and leaves filling each row to
 * convertItem in subclasses. getView obtains a holder from AdapterViewHolder.get with the recycled
 * view and the layout id. It then passes that holder, with the item at that position, to
 * convertItem and returns the holder's root view.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter基类
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private final int layoutId;

    public BaseItemAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so the constructor may receive null.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract void convertItem(AdapterViewHolder holder, T item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder viewHolder = AdapterViewHolder.get(context, convertView, parent, position, layoutId);
        T item = getItem(position);

        convertItem(viewHolder, item, position);

        return viewHolder.getRootView();
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list; no notifyDataSetChanged is called here, so callers must
        // trigger the refresh themselves.
        this.items = items == null ? new ArrayList<>() : items;
    }
}
