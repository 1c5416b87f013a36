/*
 * Binds NetWorkConnectActivity3's six annotated views. Taps on the retry, modify-password and
 * Wi-Fi settings buttons all go to its single onViewClicked, which tells them apart by view id.
 * unbind clears the fields and detaches the listeners, and throws if called twice.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.rallarix.y10.R;

public class NetWorkConnectActivity3_ViewBinding implements Unbinder {
  private NetWorkConnectActivity3 target;

  /**
   * The three clickable views are held here so unbind can still remove their listeners after the
   * activity's fields are nulled.
   */
  private View retryView;

  private View modifyPwdRetryView;

  private View setWifiView;

  @UiThread
  public NetWorkConnectActivity3_ViewBinding(final NetWorkConnectActivity3 target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw with the field name, so the
    // layout must keep every id used here.
    target.mPv = Utils.findRequiredViewAsType(source, R.id.crpv, "field 'mPv'", ColorfulRingProgressView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mProgressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn' and method 'onViewClicked'");
    target.mRetryBtn = Utils.castView(view, R.id.retry_btn, "field 'mRetryBtn'", TextView.class);
    retryView = view;
    // Debounced listener filters rapid repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd_retry_btn, "field 'mModifyPwdRetryBtn' and method 'onViewClicked'");
    target.mModifyPwdRetryBtn = Utils.castView(view, R.id.modify_pwd_retry_btn, "field 'mModifyPwdRetryBtn'", TextView.class);
    modifyPwdRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_wifi_btn, "field 'mSetWifiBtn' and method 'onViewClicked'");
    target.mSetWifiBtn = Utils.castView(view, R.id.set_wifi_btn, "field 'mSetWifiBtn'", TextView.class);
    setWifiView = view;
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
    NetWorkConnectActivity3 target = this.target;
    // A second unbind finds target cleared and throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPv = null;
    target.mProgressTv = null;
    target.mRetryBtn = null;
    target.mModifyPwdRetryBtn = null;
    target.mHintTv = null;
    target.mSetWifiBtn = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity,
    // which the views would otherwise keep.
    retryView.setOnClickListener(null);
    retryView = null;
    modifyPwdRetryView.setOnClickListener(null);
    modifyPwdRetryView = null;
    setWifiView.setOnClickListener(null);
    setWifiView = null;
  }
}
