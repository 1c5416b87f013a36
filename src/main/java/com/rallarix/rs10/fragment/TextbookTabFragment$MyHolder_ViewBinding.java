/*
 * Fills a MyHolder's mTextView from the row's R.id.tv view for ButterKnife, and clears that field
 * again when unbind is called.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class TextbookTabFragment$MyHolder_ViewBinding implements Unbinder {
  private TextbookTabFragment.MyHolder target;

  @UiThread
  public TextbookTabFragment$MyHolder_ViewBinding(TextbookTabFragment.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted field name is put into that error message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is cleared before the field is released, so a second unbind call hits the
    // null check and throws.
    TextbookTabFragment.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
