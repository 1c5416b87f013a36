/*
 * Attaches the eleven views of a recommendation row to ContentFragment10L.RecommendViewHolder: the
 * group title, its "more" text, and three album slots, each with a container, a cover image and a
 * title. The holder's constructor calls ButterKnife.bind, which reaches this constructor before
 * the holder copies the slot fields into its index lists. unbind nulls the fields again and may
 * run only once.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class ContentFragment10L$RecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; afterwards null, so a repeated unbind throws.
   */
  private ContentFragment10L.RecommendViewHolder holder;

  @UiThread
  public ContentFragment10L$RecommendViewHolder_ViewBinding(ContentFragment10L.RecommendViewHolder holder, View source) {
    this.holder = holder;

    holder.mRecommendGroupTitle = Utils.findRequiredViewAsType(source, R.id.recommend_group_title, "field 'mRecommendGroupTitle'", TextView.class);
    holder.mRecommendGroupMore = Utils.findRequiredViewAsType(source, R.id.recommend_group_more, "field 'mRecommendGroupMore'", TextView.class);
    // The slot fields come in threes with the suffixes 0, 1 and 2. The holder puts them into
    // itemViews, itemCovers and itemTitles in that order, so each suffix must match the slot index
    // the bind code uses.
    holder.mRecommendItemCover0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_0, "field 'mRecommendItemCover0'", ImageView.class);
    holder.mRecommendItemTitle0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_0, "field 'mRecommendItemTitle0'", TextView.class);
    holder.mRecommendItem0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_0, "field 'mRecommendItem0'", LinearLayout.class);
    holder.mRecommendItemCover1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_1, "field 'mRecommendItemCover1'", ImageView.class);
    holder.mRecommendItemTitle1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_1, "field 'mRecommendItemTitle1'", TextView.class);
    holder.mRecommendItem1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_1, "field 'mRecommendItem1'", LinearLayout.class);
    holder.mRecommendItemCover2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_2, "field 'mRecommendItemCover2'", ImageView.class);
    holder.mRecommendItemTitle2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_2, "field 'mRecommendItemTitle2'", TextView.class);
    holder.mRecommendItem2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_2, "field 'mRecommendItem2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local so the null check and the clearing work on the same
    // reference.
    ContentFragment10L.RecommendViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Released before the fields are nulled; a second call then throws at the check above.
    this.holder = null;

    holder.mRecommendGroupTitle = null;
    holder.mRecommendGroupMore = null;
    holder.mRecommendItemCover0 = null;
    holder.mRecommendItemTitle0 = null;
    holder.mRecommendItem0 = null;
    holder.mRecommendItemCover1 = null;
    holder.mRecommendItemTitle1 = null;
    holder.mRecommendItem1 = null;
    holder.mRecommendItemCover2 = null;
    holder.mRecommendItemTitle2 = null;
    holder.mRecommendItem2 = null;
  }
}
