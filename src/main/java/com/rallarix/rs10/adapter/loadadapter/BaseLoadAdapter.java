package com.rallarix.rs10.adapter.loadadapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that grows page by page: the rows of dataList and a footer row telling whether more is
 * loading, all is loaded, or loading failed (tap to retry). LoadMoreScrollListener asks for more
 * when the footer comes into view.
 */
public abstract class BaseLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MAX_VALUE;
    private static final int STATE_LOADING = 0, STATE_END = 1, STATE_FAILED = 2;

    protected List<T> dataList;
    private boolean loading;
    private int footerState = STATE_LOADING;

    protected abstract void loadMore();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Whether more rows may still be asked for. */
    boolean canLoadMore() {
        return footerState == STATE_LOADING && !loading;
    }

    void requestMore() {
        loadMore();
    }

    /**
     * Appends a page. The rows are kept in a list of the adapter's own, so the caller's list (the
     * one given at construction) is not changed.
     */
    public void addData(List<T> data) {
        int start = dataList.size();
        dataList = new ArrayList<>(dataList);
        dataList.addAll(data);
        loading = false;
        footerState = STATE_LOADING;
        notifyItemRangeInserted(start, data.size());
        notifyItemChanged(dataList.size());
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void loadMoreEnd() {
        loading = false;
        footerState = STATE_END;
        notifyItemChanged(dataList.size());
    }

    public void loadMoreFailed() {
        loading = false;
        footerState = STATE_FAILED;
        notifyItemChanged(dataList.size());
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItemViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setText(footerState == STATE_END ? R.string.no_more
                : footerState == STATE_FAILED ? R.string.load_failed_tap_to_retry : R.string.loading);
        footer.setOnClickListener(footerState != STATE_FAILED ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerState = STATE_LOADING;
                notifyItemChanged(dataList.size());
                loadMore();
            }
        });
    }
}
