/*
 * Binds each banner entity to a row through AdapterViewHolder: the type name goes into item_tv.
 * item_iv shows the logo loaded from its URL, or the bundled drawable g when the logo string is
 * null or empty.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rallarix.rs10.entity.ContentBannerEntity;
import com.rallarix.y10.R;

import java.util.List;

public class ContentBannerAdapter extends BaseItemAdapter<ContentBannerEntity> {
    public ContentBannerAdapter(Context context, List<ContentBannerEntity> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convertItem(AdapterViewHolder holder, ContentBannerEntity t, int position) {
        holder.setText(R.id.item_tv, t.getTypeName());
        if (TextUtils.isEmpty(t.getTypeLogo())) {
            holder.setImageResource(R.id.item_iv, R.drawable.g);
        } else {
            holder.loadImage(R.id.item_iv, t.getTypeLogo());
        }
    }
}
