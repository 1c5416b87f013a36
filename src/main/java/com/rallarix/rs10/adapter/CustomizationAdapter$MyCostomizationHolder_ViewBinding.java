/*
 * Binds the two views of a customization row to its holder and clears them again. The constructor
 * looks each view up by id under the row's root view and stores it in the holder's fields.
 * unbind() nulls those fields and the stored target.
 */
package com.rallarix.rs10.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class CustomizationAdapter$MyCostomizationHolder_ViewBinding implements Unbinder {
    private CustomizationAdapter.MyCostomizationHolder target;

    @UiThread
    public CustomizationAdapter$MyCostomizationHolder_ViewBinding(CustomizationAdapter.MyCostomizationHolder target, View source) {
        this.target = target;

        // If either id is missing under the source view, the lookup throws, and the quoted field
        // name appears in the error message.
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomizationAdapter.MyCostomizationHolder target = this.target;
        // A second unbind finds the target already null and throws rather than silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.contentTv = null;
        target.iconIv = null;
    }
}
