/*
 * Binds ReminderActivity's layout. The constructor stores the swipe refresh layout and the
 * recycler view in the activity's fields and wires the back and add views to its back and add
 * methods. unbind may run only once: it clears those fields and detaches both listeners, and a
 * second call throws.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class ReminderActivity_ViewBinding implements Unbinder
{
  private ReminderActivity target;
  private View addView;
  private View backView;
  
  @UiThread
  public ReminderActivity_ViewBinding(final ReminderActivity target, View source)
  {
    this.target = target;
    // These fields are filled only here, so ReminderActivity.initViews calls ButterKnife.bind
    // before it touches mSwipeRefreshLayout or mRecyclerView.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.back(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'add'");
    this.addView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.add(p0);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    // The local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    ReminderActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.addView.setOnClickListener(null);
    this.addView = null;
  }
}
