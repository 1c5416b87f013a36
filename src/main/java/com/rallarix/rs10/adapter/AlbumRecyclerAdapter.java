/*
 * Shows Ximalaya albums as rows with a cover, a title, an intro and the right_iv view made
 * visible. createBaseViewHolder supplies BaseViewUrlHolder, so convert can cast each holder and
 * load the album's middle-size cover URL through it.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.rallarix.y10.R;

import java.util.List;

public class AlbumRecyclerAdapter extends BaseQuickAdapter {
    private final Context context;

    public AlbumRecyclerAdapter(Context ctx, int resId, List<Album> data) {
        super(resId, data);
        this.context = ctx;
    }

    protected void bindAlbum(BaseViewUrlHolder holder, Album album) {
        // Set visible on each bind, so recycled rows also show it.
        holder.getView(R.id.right_iv).setVisibility(View.VISIBLE);
        holder.loadImage(context, R.id.item_iv, album.getCoverUrlMiddle());
        holder.setText(R.id.item_title_tv, album.getAlbumTitle());
        holder.setText(R.id.item_describe_tv, album.getAlbumIntro());
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseViewUrlHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Album instances, or the cast throws.
        bindAlbum((BaseViewUrlHolder) helper, (Album) item);
    }
}
