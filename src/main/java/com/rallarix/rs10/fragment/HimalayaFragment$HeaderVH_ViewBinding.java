/*
 * Binds the header holder's tag grid and clears it again. The constructor looks the grid up by id
 * in the source view and stores it on the holder; unbind nulls it, and may run only once per
 * binding.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.rs10.view.NoScrollGridView;
import com.rallarix.y10.R;

public class HimalayaFragment$HeaderVH_ViewBinding implements Unbinder {
    private HimalayaFragment.HeaderVH target;

    @UiThread
    public HimalayaFragment$HeaderVH_ViewBinding(HimalayaFragment.HeaderVH target, View source) {
        this.target = target;

        // The description string names the field, so a missing id or a view of another type fails
        // with a message that points at mTagGridView.
        target.mTagGridView = Utils.findRequiredViewAsType(source, R.id.tag_grid_view, "field 'mTagGridView'", NoScrollGridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HimalayaFragment.HeaderVH target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTagGridView = null;
    }
}
