/*
 * A BaseAdapter with a single row layout. getView inflates that layout only when no recycled view
 * is offered, storing a BaseViewHolder2 in the view's tag; otherwise it reuses that holder before
 * calling convert. A null list is replaced by an empty one in both the constructor and setData, so
 * getCount never sees null.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list, one row layout for all rows; subclasses fill a row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> dataList;
    private final int layoutId;

    public BaseRecyclerAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.layoutId = layoutId;
    }

    public abstract void convert(BaseViewHolder2 holder, T item, int position);

    public void setData(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new BaseViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from this adapter, so their tag holds the holder stored when they
            // were inflated.
            holder = (BaseViewHolder2) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
