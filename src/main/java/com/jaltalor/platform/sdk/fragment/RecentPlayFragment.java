/*
 * Recent-play page that works either full page or embedded. The factory stores isFullPage in the
 * arguments, attachSwipe copies it into a field, and initTitleView shows or hides the title bar
 * from it, so initTitleView depends on attachSwipe having run first.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.RecentPlayBinding;
import com.jaltalor.platform.ui.fragment.recent.HomeFragment;

/**
 * 最近播放界面
 */
public final class RecentPlayFragment extends HomeFragment {
    public static RecentPlayFragment getInstance(boolean isFullPage) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFullPage;

    @Override
    protected View attachSwipe(View contentView) {
        // Missing arguments count as embedded, which gives false.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        // Embedded mode skips the swipe wrapper and returns the view as given.
        return isFullPage ? super.attachSwipe(contentView) : contentView;
    }

    @Override
    protected void initTitleView() {
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((RecentPlayBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }
}
