/*
 * Looks up the three views of a HelpVideoFragment.MyHolder by id and stores them in the holder's
 * fields; unbind clears them and may run only once.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class HelpVideoFragment$MyHolder_ViewBinding implements Unbinder {
  private HelpVideoFragment.MyHolder target;

  @UiThread
  public HelpVideoFragment$MyHolder_ViewBinding(HelpVideoFragment.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mImageView'", ImageView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpVideoFragment.MyHolder target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
    target.mPlayIv = null;
  }
}
