/*
 * Wires a ControlFragment to its layout. The constructor looks up the alarm image, the speak image
 * and the alarm container, stores the two images in the fragment's fields, and sends clicks from
 * all three views through debouncing listeners to the fragment's single onViewClicked. unbind
 * undoes this exactly once.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class ControlFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private ControlFragment target;

  private View alarmView;

  private View speakView;

  @UiThread
  public ControlFragment_ViewBinding(final ControlFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field and method, when the layout lacks iv_alarm, so
    // binding fails at once instead of leaving mIvAlarm null.
    View alarmView = Utils.findRequiredView(source, R.id.iv_alarm, "field 'mIvAlarm' and method 'onViewClicked'");
    target.mIvAlarm = Utils.castView(alarmView, R.id.iv_alarm, "field 'mIvAlarm'", ImageView.class);
    this.alarmView = alarmView;
    alarmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View speakView = Utils.findRequiredView(source, R.id.iv_speak, "field 'mIvSpeak' and method 'onViewClicked'");
    target.mIvSpeak = Utils.castView(speakView, R.id.iv_speak, "field 'mIvSpeak'", ImageView.class);
    this.speakView = speakView;
    speakView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // fl_alarm only gets a click handler and no fragment field, but it is still kept so that
    // unbind can detach its listener.
    View alarmLayoutView = Utils.findRequiredView(source, R.id.fl_alarm, "method 'onViewClicked'");
    this.alarmLayoutView = alarmLayoutView;
    alarmLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second call always hits this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAlarm = null;
    target.mIvSpeak = null;

    alarmView.setOnClickListener(null);
    alarmView = null;
    speakView.setOnClickListener(null);
    speakView = null;
    alarmLayoutView.setOnClickListener(null);
    alarmLayoutView = null;
  }

  private View alarmLayoutView;
}
