/*
 * Binds each ContentTypeEntity to a cell of the layout given at construction, putting its type
 * name into R.id.item_tv and handing its logo to holder.loadImage for R.id.item_iv.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;

import com.rallarix.robot.entity.ContentTypeEntity;
import com.rallarix.y10.R;

import java.util.List;

/**
 * Grid of content types: icon and name.
 */
public class ContentGridAdapter extends BaseItemAdapter<ContentTypeEntity> {

    public ContentGridAdapter(Context context, List<ContentTypeEntity> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convertItem(AdapterViewHolder holder, ContentTypeEntity item, int position) {
        holder.setText(R.id.item_tv, item.getTypeName());
        holder.loadImage(R.id.item_iv, item.getTypeLogo());
    }
}
