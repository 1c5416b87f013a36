/*
 * Shows albums as rows of a name and a cover image, with the cover loaded from the album's image
 * URL through BaseViewUrlHolder.loadImage. BaseQuickAdapter calls convert for each row, and
 * convert hands off to bindAlbumEntity.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.y10.R;

import java.util.List;

public class AlbumEntityRecyclerAdapter extends BaseQuickAdapter<AlbumEntity, BaseViewUrlHolder> {
    private final Context context;

    public AlbumEntityRecyclerAdapter(Context ctx, List<AlbumEntity> data, int resId) {
        super(resId, data);
        this.context = ctx;
    }

    /**
     * Holders are BaseViewUrlHolder, the adapter's holder type.
     */
    protected void bindAlbumEntity(BaseViewUrlHolder holder, AlbumEntity album) {
        holder.setText(R.id.item_title_tv, album.getAlbumName());
        // The cover is loaded with the context taken in the constructor.
        holder.loadImage(context, R.id.item_iv, album.getAlbumImg());
    }

    @Override
    protected void convert(BaseViewUrlHolder holder, AlbumEntity item) {
        bindAlbumEntity(holder, item);
    }
}
