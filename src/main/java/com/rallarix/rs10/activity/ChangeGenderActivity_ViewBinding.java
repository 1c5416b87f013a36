/*
 * Connects ChangeGenderActivity's annotated fields to views found under a source view, and routes
 * clicks on the two gender rows to its onClick. The constructor looks up each view by id and fails
 * through Utils if one is missing or has the wrong type. It keeps the two row views so that unbind
 * can detach their listeners. unbind works once: it nulls the activity's view fields and
 * listeners, and a second call throws.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class ChangeGenderActivity_ViewBinding implements Unbinder {
  private ChangeGenderActivity target;

  /**
   * This reference is kept so unbind can still detach the row's listener after the activity's
   * fields have been nulled.
   */
  private View viewBoyBtn;

  private View viewGirlBtn;

  @UiThread
  public ChangeGenderActivity_ViewBinding(final ChangeGenderActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", CustomAppBar.class);
    target.mCbBoy = Utils.findRequiredViewAsType(source, R.id.cb_boy, "field 'mCbBoy'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.boy_btn, "field 'mBoyBtn' and method 'onClick'");
    target.mBoyBtn = Utils.castView(view, R.id.boy_btn, "field 'mBoyBtn'", LinearLayout.class);
    viewBoyBtn = view;
    // DebouncingOnClickListener filters out rapid repeated taps before they reach onClick, which
    // limits duplicate submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCbGirl = Utils.findRequiredViewAsType(source, R.id.cb_girl, "field 'mCbGirl'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.girl_btn, "field 'mGirlBtn' and method 'onClick'");
    target.mGirlBtn = Utils.castView(view, R.id.girl_btn, "field 'mGirlBtn'", LinearLayout.class);
    viewGirlBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before anything else, a repeat call hits the exception above.
    this.target = null;

    target.mAppBar = null;
    target.mCbBoy = null;
    target.mBoyBtn = null;
    target.mCbGirl = null;
    target.mGirlBtn = null;

    viewBoyBtn.setOnClickListener(null);
    viewBoyBtn = null;
    viewGirlBtn.setOnClickListener(null);
    viewGirlBtn = null;
  }
}
