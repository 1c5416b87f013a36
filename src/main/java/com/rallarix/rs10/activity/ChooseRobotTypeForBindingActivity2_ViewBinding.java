/*
 * Assigns the activity's banner and recycler_view fields from its content view and clears them on
 * unbind. The constructor fails if either view is absent or has another type. unbind throws
 * IllegalStateException on a second call, because the first call nulls target.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.rallarix.y10.R;

public class ChooseRobotTypeForBindingActivity2_ViewBinding implements Unbinder {
  private ChooseRobotTypeForBindingActivity2 target;

  @UiThread
  public ChooseRobotTypeForBindingActivity2_ViewBinding(ChooseRobotTypeForBindingActivity2 target,
      View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRobotTypeForBindingActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mRecyclerView = null;
  }
}
