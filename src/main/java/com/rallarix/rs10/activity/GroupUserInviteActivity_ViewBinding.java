/*
 * Connects GroupUserInviteActivity's annotated fields and click handler to the views found inside
 * a given source view. The constructor looks up each required view by id, casts it to the field's
 * type, and wires both buttons to the activity's onClick through debouncing listeners. unbind
 * reverses all of this and may be called only once.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class GroupUserInviteActivity_ViewBinding implements Unbinder {
    private GroupUserInviteActivity target;

    /**
     * Kept so that unbind can detach the click listeners after the activity's fields have been
     * cleared.
     */
    private View confirmView;
    private View cancelView;

    @UiThread
    public GroupUserInviteActivity_ViewBinding(final GroupUserInviteActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the error that ButterKnife raises when the id
        // is missing from the source view or the view has the wrong type.
        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
        target.mTvFromName = Utils.findRequiredViewAsType(source, R.id.tv_from_name, "field 'mTvFromName'", TextView.class);
        target.mTvPostscript = Utils.findRequiredViewAsType(source, R.id.tv_postscript, "field 'mTvPostscript'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'mBtConfirm' and method 'onClick'");
        target.mBtConfirm = Utils.castView(view, R.id.bt_confirm, "field 'mBtConfirm'", Button.class);
        confirmView = view;
        // DebouncingOnClickListener swallows rapid repeat clicks, so a quick double tap reaches
        // the activity's onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel' and method 'onClick'");
        target.mBtCancel = Utils.castView(view, R.id.bt_cancel, "field 'mBtCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupUserInviteActivity target = this.target;
        // A null target means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first marks the binding as spent before the fields are nulled.
        this.target = null;

        target.mTvGroupName = null;
        target.mTvFromName = null;
        target.mTvPostscript = null;
        target.mBtConfirm = null;
        target.mBtCancel = null;

        // Removing the listeners drops their references to the activity held by the views.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
