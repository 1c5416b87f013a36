/*
 * Connects a FeedbackActivity to its layout. The constructor stores the text field in the
 * activity's mEditText and wires the commit view so that a click calls the activity's commit
 * method. unbind reverses this once: it clears the field and detaches the listener, and a second
 * call throws because target is already null.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class FeedbackActivity_ViewBinding implements Unbinder
{
  private FeedbackActivity target;
  /**
   * The commit view is kept so that unbind can remove its click listener.
   */
  private View commitView;
  
  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source)
  {
    this.target = target;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEditText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.tv_commit, "method 'commit'");
    this.commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.commit(p0);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    // The local copy keeps the activity reachable for clearing its field after this.target is
    // nulled.
    FeedbackActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mEditText = null;
    this.commitView.setOnClickListener(null);
    this.commitView = null;
  }
}
