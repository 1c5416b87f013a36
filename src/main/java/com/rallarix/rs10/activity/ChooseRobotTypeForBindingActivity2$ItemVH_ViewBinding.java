/*
 * Assigns the ItemVH row fields from a row view and later clears them. The constructor looks up
 * robot_iv, robot_type_tv, robot_desc and root_layout with their expected types through
 * Utils.findRequiredViewAsType. unbind nulls all four fields and may run only once per binding.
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

public class ChooseRobotTypeForBindingActivity2$ItemVH_ViewBinding implements Unbinder {
  private ChooseRobotTypeForBindingActivity2.ItemVH target;

  @UiThread
  public ChooseRobotTypeForBindingActivity2$ItemVH_ViewBinding(
      ChooseRobotTypeForBindingActivity2.ItemVH target, View source) {
    this.target = target;

    target.mRobotIv = Utils.findRequiredViewAsType(source, R.id.robot_iv, "field 'mRobotIv'", ImageView.class);
    target.mRobotTypeTv = Utils.findRequiredViewAsType(source, R.id.robot_type_tv, "field 'mRobotTypeTv'", TextView.class);
    target.mRobotDesc = Utils.findRequiredViewAsType(source, R.id.robot_desc, "field 'mRobotDesc'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRobotTypeForBindingActivity2.ItemVH target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRobotIv = null;
    target.mRobotTypeTv = null;
    target.mRobotDesc = null;
    target.mRootLayout = null;
  }
}
