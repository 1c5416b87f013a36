/*
 * Links ChangePwdActivity's forgot-password text view field to its view. Clicks on that view go to
 * onViewClicked, and clicks on the confirm button go to onConfirmBtnClick. Both views are
 * required, and the constructor fails through Utils if either is missing. unbind works once: it
 * clears the field and both listeners, and a second call throws.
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

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View viewForgetPwdTv;

  /**
   * The confirm button has no field on the activity, so this reference is the only handle unbind
   * has for detaching its listener.
   */
  private View viewConfirmBtn;

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "field 'mForgetPwdTv' and method 'onViewClicked'");
    target.mForgetPwdTv = Utils.castView(view, R.id.forget_pwd_tv, "field 'mForgetPwdTv'", TextView.class);
    viewForgetPwdTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmBtnClick'");
    viewConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForgetPwdTv = null;

    viewForgetPwdTv.setOnClickListener(null);
    viewForgetPwdTv = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
  }
}
