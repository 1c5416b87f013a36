/*
 * Copies the head row's views out of its layout into the HeadVH fields, and later clears them. The
 * constructor looks up each view by id and type on the given root, so every id must exist in that
 * layout. unbind drops the references exactly once, after which the holder's fields are null.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;
import com.youth.banner.Banner;
import com.rallarix.y10.R;

public class ContentFragment$HeadVH_ViewBinding implements Unbinder {
  private ContentFragment.HeadVH target;

  @UiThread
  public ContentFragment$HeadVH_ViewBinding(ContentFragment.HeadVH target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is missing from source or the view has another
    // type, rather than leaving a null field.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mSearchContentTv = Utils.findRequiredViewAsType(source, R.id.search_content_tv, "field 'mSearchContentTv'", TextView.class);
    target.mSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchContent'", LinearLayout.class);
    target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.more_tv, "field 'mMoreTv'", TextView.class);
    target.mContentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'mContentVp'", ViewPager.class);
    target.mVpIndicator = Utils.findRequiredViewAsType(source, R.id.vp_indicator, "field 'mVpIndicator'", PageIndicatorView.class);
    target.mHimalayaBtn = Utils.findRequiredViewAsType(source, R.id.himalaya_btn, "field 'mHimalayaBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentFragment.HeadVH target = this.target;
    // A second unbind call finds target already null and throws, so each binder can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mSearchContentTv = null;
    target.mSearchContent = null;
    target.mMoreTv = null;
    target.mContentVp = null;
    target.mVpIndicator = null;
    target.mHimalayaBtn = null;
  }
}
