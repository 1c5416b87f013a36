/*
 * Each RecyclerView row is an empty FrameLayout wrapper; binding asks the wrapped BaseAdapter for
 * its view, passing the wrapper's current child as the view to reuse, and swaps the child only
 * when a different view comes back.
 */
package com.rallarix.rs10.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows a ListView adapter's rows in a RecyclerView: each row is the adapter's getView, and a
 * change of the adapter's data refreshes the list.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseAdapter adapter;

    public RecyclerListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Only onChanged is forwarded; an onInvalidated from the BaseAdapter triggers no refresh.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Passing the BaseAdapter's type through keeps recycled wrappers among rows of one type,
        // so the child offered as convertView matches what getView expects.
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
        View view = adapter.getView(position, old, row);
        if (view != old) {
            row.removeAllViews();
            // A view may have only one parent, so one still attached elsewhere is detached first;
            // addView would otherwise throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            row.addView(view);
        }
    }
}
