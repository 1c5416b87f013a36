/*
 * Binds HelpFunctionActivity's four tab views so that a click on any of them calls the activity's
 * click method with the clicked view, which selectTab resolves by its id. Each view is kept in its
 * own field so that unbind can remove its listener. unbind may run only once, and a second call
 * throws because target is already null.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class HelpFunctionActivity_ViewBinding implements Unbinder
{
  private HelpFunctionActivity target;
  private View tab1View;
  private View tab2View;
  private View tab3View;
  private View tab4View;
  
  @UiThread
  public HelpFunctionActivity_ViewBinding(final HelpFunctionActivity target, View source)
  {
    this.target = target;
    // The local view variable is reused for each tab, and the field assignment that follows keeps
    // each reference. All four listeners call the same click method, so the tab is told apart by
    // the view's id.
    View view = Utils.findRequiredView(source, R.id.tab_1, "method 'click'");
    this.tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_2, "method 'click'");
    this.tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_3, "method 'click'");
    this.tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_4, "method 'click'");
    this.tab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.click(p0);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first marks the binding as cleared, and the four listeners are then removed
    // one by one.
    this.target = null;
    this.tab1View.setOnClickListener(null);
    this.tab1View = null;
    this.tab2View.setOnClickListener(null);
    this.tab2View = null;
    this.tab3View.setOnClickListener(null);
    this.tab3View = null;
    this.tab4View.setOnClickListener(null);
    this.tab4View = null;
  }
}
