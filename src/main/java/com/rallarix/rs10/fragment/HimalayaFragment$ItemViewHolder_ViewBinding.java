/*
 * Wires the eleven views of one bundle row onto its holder: a tag label, a more label, and three
 * album slots, each made of an image, a title and a container. The constructor looks up each view
 * by id in the source view and assigns it to the matching holder field. unbind drops the holder
 * reference first and then nulls every field, so a second call throws.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class HimalayaFragment$ItemViewHolder_ViewBinding implements Unbinder {
    private HimalayaFragment.ItemViewHolder target;

    @UiThread
    public HimalayaFragment$ItemViewHolder_ViewBinding(HimalayaFragment.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup names its field in the description string, which appears in the error raised
        // when the id is absent or the view has another type.
        target.mTagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'mTagTv'", TextView.class);
        target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.more_tv, "field 'mMoreTv'", TextView.class);
        // Slot views come in triples for indices 0 to 2. The holder later gathers them into arrays
        // by that index, so each id must stay paired with the field of the same index.
        target.mItemIv0 = Utils.findRequiredViewAsType(source, R.id.item_iv0, "field 'mItemIv0'", ImageView.class);
        target.mItemTv0 = Utils.findRequiredViewAsType(source, R.id.item_tv0, "field 'mItemTv0'", TextView.class);
        target.mItemContainer0 = Utils.findRequiredViewAsType(source, R.id.item_container0, "field 'mItemContainer0'", LinearLayout.class);
        target.mItemIv1 = Utils.findRequiredViewAsType(source, R.id.item_iv1, "field 'mItemIv1'", ImageView.class);
        target.mItemTv1 = Utils.findRequiredViewAsType(source, R.id.item_tv1, "field 'mItemTv1'", TextView.class);
        target.mItemContainer1 = Utils.findRequiredViewAsType(source, R.id.item_container1, "field 'mItemContainer1'", LinearLayout.class);
        target.mItemIv2 = Utils.findRequiredViewAsType(source, R.id.item_iv2, "field 'mItemIv2'", ImageView.class);
        target.mItemTv2 = Utils.findRequiredViewAsType(source, R.id.item_tv2, "field 'mItemTv2'", TextView.class);
        target.mItemContainer2 = Utils.findRequiredViewAsType(source, R.id.item_container2, "field 'mItemContainer2'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HimalayaFragment.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields is what makes a repeat call hit the exception
        // above rather than nulling the fields again.
        this.target = null;

        target.mTagTv = null;
        target.mMoreTv = null;
        target.mItemIv0 = null;
        target.mItemTv0 = null;
        target.mItemContainer0 = null;
        target.mItemIv1 = null;
        target.mItemTv1 = null;
        target.mItemContainer1 = null;
        target.mItemIv2 = null;
        target.mItemTv2 = null;
        target.mItemContainer2 = null;
    }
}
