/*
 * Binds the four child views of a robot-type list row into an ItemVH holder, and clears them again
 * on unbind. The constructor looks up each view by id inside the given row view and assigns it to
 * the matching holder field. unbind nulls the same fields and works only once: it drops its target
 * reference first, so a second call throws IllegalStateException.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class ChooseRobotTypeForBindingActivity$ItemVH_ViewBinding implements Unbinder {
  private ChooseRobotTypeForBindingActivity.ItemVH target;

  @UiThread
  public ChooseRobotTypeForBindingActivity$ItemVH_ViewBinding(ChooseRobotTypeForBindingActivity.ItemVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row layout or the view has
    // another type; the quoted text names the field in that error.
    target.mRobotIv = Utils.findRequiredViewAsType(source, R.id.robot_iv, "field 'mRobotIv'", ImageView.class);
    target.mRobotTypeTv = Utils.findRequiredViewAsType(source, R.id.robot_type_tv, "field 'mRobotTypeTv'", TextView.class);
    target.mRobotDesc = Utils.findRequiredViewAsType(source, R.id.robot_desc, "field 'mRobotDesc'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRobotTypeForBindingActivity.ItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRobotIv = null;
    target.mRobotTypeTv = null;
    target.mRobotDesc = null;
    target.mRootLayout = null;
  }
}
