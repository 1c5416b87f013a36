package com.rallarix.rs10.adapter.loadadapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks the list's BaseLoadAdapter for more rows whenever its last row (the footer) is in view
 * after a scroll or a layout.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(adapter instanceof BaseLoadAdapter) || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        BaseLoadAdapter loadAdapter = (BaseLoadAdapter) adapter;
        if (loadAdapter.canLoadMore()
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadAdapter.requestMore();
        }
    }
}
