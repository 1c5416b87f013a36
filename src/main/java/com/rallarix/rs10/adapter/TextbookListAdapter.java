/*
 * Lists textbook albums by name on top of BaseLoadAdapter, which holds the data in its dataList
 * field. The base class's loadMore hook is forwarded to the LoadMoreCallback given at
 * construction. Row clicks go to an ItemClickListener, which is attached while a row is bound.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.robot.entity.TextbookAlbumEntity;
import com.rallarix.rs10.adapter.loadadapter.BaseLoadAdapter;
import com.rallarix.y10.R;

import java.util.List;

public class TextbookListAdapter extends BaseLoadAdapter<TextbookAlbumEntity> {
    Context context;
    LoadMoreCallback callback;
    private ItemClickListener listener;

    public TextbookListAdapter(Context context, List<TextbookAlbumEntity> list, LoadMoreCallback callback) {
        this.context = context;
        // Stores the list in the field the base class reads from.
        this.dataList = list;
        this.callback = callback;
    }

    @Override
    protected void loadMore() {
        // With no callback, a load-more request is ignored.
        if (callback == null) {
            return;
        }
        callback.onLoadMore();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new TextbookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_textbook_album, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextbookViewHolder viewHolder = (TextbookViewHolder) holder;

        TextbookAlbumEntity entity = dataList.get(position);
        String name = entity.getAlbum_name();
        viewHolder.nameTv.setText(name);

        // The handler is attached at bind time only. Rows bound before setListener have no click
        // handler until they are bound again.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, so it matches where the row sits
                    // now, not where it sat when it was bound.
                    listener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }

    static class TextbookViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public TextbookViewHolder(View itemView) {
            super(itemView);

            // The name view is found once here by id, so binds avoid repeated lookups.
            nameTv = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
