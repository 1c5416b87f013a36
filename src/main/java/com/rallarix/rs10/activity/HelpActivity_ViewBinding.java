/*
 * Binds the four help_0x_iv views of a HelpActivity layout to the activity's fields in the
 * constructor, and clears them again in unbind.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class HelpActivity_ViewBinding implements Unbinder {

    private HelpActivity target;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or has the wrong view type; the quoted field
        // name is used in that error message.
        target.mHelp01Iv = Utils.findRequiredViewAsType(source, R.id.help_01_iv, "field 'mHelp01Iv'", ImageView.class);
        target.mHelp02Iv = Utils.findRequiredViewAsType(source, R.id.help_02_iv, "field 'mHelp02Iv'", ImageView.class);
        target.mHelp03Iv = Utils.findRequiredViewAsType(source, R.id.help_03_iv, "field 'mHelp03Iv'", ImageView.class);
        target.mHelp04Iv = Utils.findRequiredViewAsType(source, R.id.help_04_iv, "field 'mHelp04Iv'", ImageView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // A second unbind call throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a repeated unbind is detected.
        this.target = null;

        target.mHelp01Iv = null;
        target.mHelp02Iv = null;
        target.mHelp03Iv = null;
        target.mHelp04Iv = null;

    }

}
