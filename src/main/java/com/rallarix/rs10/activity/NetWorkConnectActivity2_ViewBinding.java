/*
 * Connects NetWorkConnectActivity2's annotated fields to the views in its layout and routes taps
 * on the start button to its onClick. The constructor finds each view by id, checks its type and
 * writes it into the activity. unbind undoes this and may run only once per binding.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class NetWorkConnectActivity2_ViewBinding implements Unbinder {
  private NetWorkConnectActivity2 target;

  /**
   * Kept separately because unbind nulls target.mStartConfigBtn before it has to detach the click
   * listener from that same view.
   */
  private View startConfigView;

  @UiThread
  public NetWorkConnectActivity2_ViewBinding(final NetWorkConnectActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the field name if the layout lacks the id or the view is of another
    // type, so a layout that drops any of these ids breaks the screen on creation.
    target.mWifiSp = Utils.findRequiredViewAsType(source, R.id.wifi_sp, "field 'mWifiSp'", Spinner.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'mPwdEt'", EditText.class);
    target.mPwdCb = Utils.findRequiredViewAsType(source, R.id.pwd_cb, "field 'mPwdCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.start_config_btn, "field 'mStartConfigBtn' and method 'onClick'");
    target.mStartConfigBtn = Utils.castView(view, R.id.start_config_btn, "field 'mStartConfigBtn'", TextView.class);
    startConfigView = view;
    // The debouncing listener filters rapid repeated taps before they reach onClick, so one burst
    // of taps does not launch the next screen several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mConfigSuccessBtn = Utils.findRequiredViewAsType(source, R.id.config_success_btn, "field 'mConfigSuccessBtn'", TextView.class);
    target.mHelpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'mHelpTv'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", CustomAppBar.class);
    target.mSsidSpContainer = Utils.findRequiredViewAsType(source, R.id.ssid_sp_container, "field 'mSsidSpContainer'", FrameLayout.class);
    target.mSsidEt = Utils.findRequiredViewAsType(source, R.id.ssid_et, "field 'mSsidEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetWorkConnectActivity2 target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWifiSp = null;
    target.mPwdEt = null;
    target.mPwdCb = null;
    target.mStartConfigBtn = null;
    target.mConfigSuccessBtn = null;
    target.mHelpTv = null;
    target.mAppBar = null;
    target.mSsidSpContainer = null;
    target.mSsidEt = null;

    startConfigView.setOnClickListener(null);
    startConfigView = null;
  }
}
