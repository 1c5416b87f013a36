/*
 * Download manager page that runs either as a full page or embedded. The factory stores an
 * isFullPage flag in the arguments, attachSwipe copies it into a field, and initTitleView then
 * keeps or hides the title bar from that field. initTitleView therefore relies on attachSwipe
 * having run first; otherwise the field is still false and the title is hidden. It also supplies
 * this package's DownloadedFragment for the downloaded items.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.DownloadManagerBinding;
import com.jaltalor.platform.ui.fragment.download.BaseDownloadManagerFragment;
import com.jaltalor.platform.ui.fragment.download.BaseDownloadedFragment;

/**
 * 下载管理页
 */
public final class DownloadManagerFragment extends BaseDownloadManagerFragment {
    public static DownloadManagerFragment getInstance(boolean isFullPage) {
        DownloadManagerFragment fragment = new DownloadManagerFragment();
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
        // In embedded mode the view comes back unwrapped, with no swipe handling.
        return isFullPage ? super.attachSwipe(contentView) : contentView;
    }

    @Override
    protected void initTitleView() {
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((DownloadManagerBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseDownloadedFragment getDownloadedFragment() {
        return new DownloadedFragment();
    }
}
