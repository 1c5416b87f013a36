/*
 * Assigns the activity's banner and recycler view fields by finding their ids in the source view,
 * and nulls both on unbind. unbind works only once: it clears its target reference first, so a
 * second call throws IllegalStateException.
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

public class ChooseRobotTypeForBindingActivity_ViewBinding implements Unbinder {
  private ChooseRobotTypeForBindingActivity target;

  @UiThread
  public ChooseRobotTypeForBindingActivity_ViewBinding(ChooseRobotTypeForBindingActivity target,
      View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRobotTypeForBindingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mRecyclerView = null;
  }
}
