/*
 * Binds the recommendation row's title, more link and three album slots onto a RecommendVH, and
 * releases them on unbind. The constructor fills every field from the row's layout by id. unbind
 * clears its own target first and then nulls every field, so the binder cannot be reused.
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

public class ContentFragment$RecommendVH_ViewBinding implements Unbinder {
  private ContentFragment.RecommendVH target;

  @UiThread
  public ContentFragment$RecommendVH_ViewBinding(ContentFragment.RecommendVH target, View source) {
    this.target = target;

    // Lookups run in a fixed order and stop at the first missing or mistyped view, so a layout
    // lacking any of these eleven ids fails here rather than later during binding.
    target.mRecommendGroupTitle = Utils.findRequiredViewAsType(source, R.id.recommend_group_title, "field 'mRecommendGroupTitle'", TextView.class);
    target.mRecommendGroupMore = Utils.findRequiredViewAsType(source, R.id.recommend_group_more, "field 'mRecommendGroupMore'", TextView.class);
    // The three slots share one pattern: a cover image, a title text and a clickable container for
    // index 0, 1 and 2. RecommendVH later gathers them into lists by that same index.
    target.mRecommendItemCover0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_0, "field 'mRecommendItemCover0'", ImageView.class);
    target.mRecommendItemTitle0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_0, "field 'mRecommendItemTitle0'", TextView.class);
    target.mRecommendItem0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_0, "field 'mRecommendItem0'", LinearLayout.class);
    target.mRecommendItemCover1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_1, "field 'mRecommendItemCover1'", ImageView.class);
    target.mRecommendItemTitle1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_1, "field 'mRecommendItemTitle1'", TextView.class);
    target.mRecommendItem1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_1, "field 'mRecommendItem1'", LinearLayout.class);
    target.mRecommendItemCover2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_2, "field 'mRecommendItemCover2'", ImageView.class);
    target.mRecommendItemTitle2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_2, "field 'mRecommendItemTitle2'", TextView.class);
    target.mRecommendItem2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_2, "field 'mRecommendItem2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentFragment.RecommendVH target = this.target;
    // Checking before clearing turns a double unbind into an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, every one of these fields on the holder reads as null.
    target.mRecommendGroupTitle = null;
    target.mRecommendGroupMore = null;
    target.mRecommendItemCover0 = null;
    target.mRecommendItemTitle0 = null;
    target.mRecommendItem0 = null;
    target.mRecommendItemCover1 = null;
    target.mRecommendItemTitle1 = null;
    target.mRecommendItem1 = null;
    target.mRecommendItemCover2 = null;
    target.mRecommendItemTitle2 = null;
    target.mRecommendItem2 = null;
  }
}
