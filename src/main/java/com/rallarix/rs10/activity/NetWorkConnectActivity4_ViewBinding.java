/*
 * Binds NetWorkConnectActivity4's two buttons and routes taps on both to its onViewClicked. unbind
 * reverses the binding once and throws if repeated.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class NetWorkConnectActivity4_ViewBinding implements Unbinder {
  private NetWorkConnectActivity4 target;

  /**
   * Held so unbind can detach listeners after the activity's button fields are nulled.
   */
  private View configSuccessView;

  private View resetView;

  @UiThread
  public NetWorkConnectActivity4_ViewBinding(final NetWorkConnectActivity4 target, View source) {
    this.target = target;

    View view;
    // Throws with the field name if the layout lacks this id or the view is not a TextView, so the
    // layout must provide both ids.
    view = Utils.findRequiredView(source, R.id.config_success_btn, "field 'mConfigSuccessBtn' and method 'onViewClicked'");
    target.mConfigSuccessBtn = Utils.castView(view, R.id.config_success_btn, "field 'mConfigSuccessBtn'", TextView.class);
    configSuccessView = view;
    // The debounced listener filters rapid repeated taps, then passes the tapped view on; its id
    // selects the result code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'mResetBtn' and method 'onViewClicked'");
    target.mResetBtn = Utils.castView(view, R.id.reset_btn, "field 'mResetBtn'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetWorkConnectActivity4 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mConfigSuccessBtn = null;
    target.mResetBtn = null;

    // Clearing the listeners drops the anonymous classes' reference to the activity.
    configSuccessView.setOnClickListener(null);
    configSuccessView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
