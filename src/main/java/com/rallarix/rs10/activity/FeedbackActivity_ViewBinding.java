package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

/**
 * Binds the feedback layout to its activity. unbind() may run only once; a second call throws
 * because target is already null.
 */
public class FeedbackActivity_ViewBinding implements Unbinder
{
  private FeedbackActivity target;
  private View commitView;
  
  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity paramFeedbackActivity, View paramView)
  {
    this.target = paramFeedbackActivity;
    paramFeedbackActivity.mEditText = Utils.findRequiredViewAsType(paramView, R.id.et_text, "field 'mEditText'", EditText.class);
    View localView = Utils.findRequiredView(paramView, R.id.tv_commit, "method 'commit'");
    this.commitView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramFeedbackActivity.commit(paramAnonymousView);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    FeedbackActivity localFeedbackActivity = this.target;
    if (localFeedbackActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any repeated unbind() hit the guard. Detaching the listener
    // stops the commit view from calling back into the released activity.
    this.target = null;
    localFeedbackActivity.mEditText = null;
    this.commitView.setOnClickListener(null);
    this.commitView = null;
  }
}
