/*
 * Attaches the views of the content list's header row to the fields of
 * ContentFragment10L.HeadViewHolder and detaches them again. The constructor finds each field in
 * the row's layout by id and type, and ButterKnife.bind in the holder's constructor reaches it.
 * unbind reverses this and may run only once per binding.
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

public class ContentFragment10L$HeadViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks a binding that has already been released.
   */
  private ContentFragment10L.HeadViewHolder holder;

  @UiThread
  public ContentFragment10L$HeadViewHolder_ViewBinding(ContentFragment10L.HeadViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is not in source or the view has another class, so a
    // layout change fails here and not later when the view is used.
    holder.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    holder.mSearchContentTv = Utils.findRequiredViewAsType(source, R.id.search_content_tv, "field 'mSearchContentTv'", TextView.class);
    holder.mSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchContent'", LinearLayout.class);
    holder.mTongbujiaocaiBtn = Utils.findRequiredViewAsType(source, R.id.tongbujiaocai_btn, "field 'mTongbujiaocaiBtn'", ImageView.class);
    holder.mMoreTv = Utils.findRequiredViewAsType(source, R.id.more_tv, "field 'mMoreTv'", TextView.class);
    holder.mContentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'mContentVp'", ViewPager.class);
    holder.mVpIndicator = Utils.findRequiredViewAsType(source, R.id.vp_indicator, "field 'mVpIndicator'", PageIndicatorView.class);
    holder.mHimalayaBtn = Utils.findRequiredViewAsType(source, R.id.himalaya_btn, "field 'mHimalayaBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentFragment10L.HeadViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so a second unbind hits the guard above and throws.
    this.holder = null;

    holder.mBanner = null;
    holder.mSearchContentTv = null;
    holder.mSearchContent = null;
    holder.mTongbujiaocaiBtn = null;
    holder.mMoreTv = null;
    holder.mContentVp = null;
    holder.mVpIndicator = null;
    holder.mHimalayaBtn = null;
  }
}
