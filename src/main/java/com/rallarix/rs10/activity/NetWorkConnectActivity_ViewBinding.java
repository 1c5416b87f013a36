/*
 * Looks up NetWorkConnectActivity's two help images and its connect button by id and stores them
 * in the activity's fields; unbind nulls them again. No listener is attached to any of these views
 * here.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class NetWorkConnectActivity_ViewBinding implements Unbinder {
  private NetWorkConnectActivity target;

  @UiThread
  public NetWorkConnectActivity_ViewBinding(NetWorkConnectActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing from the layout or the view has
    // another type.
    target.mConfigNetworkHelp1Iv = Utils.findRequiredViewAsType(source, R.id.config_network_help1_iv, "field 'mConfigNetworkHelp1Iv'", ImageView.class);
    target.mConfigNetworkHelp2Iv = Utils.findRequiredViewAsType(source, R.id.config_network_help2_iv, "field 'mConfigNetworkHelp2Iv'", ImageView.class);
    target.mConnectNetBtn = Utils.findRequiredViewAsType(source, R.id.connect_net_btn, "field 'mConnectNetBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetWorkConnectActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mConfigNetworkHelp1Iv = null;
    target.mConfigNetworkHelp2Iv = null;
    target.mConnectNetBtn = null;
  }
}
