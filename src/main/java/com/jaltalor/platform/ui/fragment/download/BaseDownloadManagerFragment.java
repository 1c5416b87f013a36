/*
 * Shows two fixed rows and starts the matching page when one is tapped. The downloaded page comes
 * from the subclass; the downloading page is a plain BaseDownloadingFragment by default, which
 * subclasses may replace.
 */
package com.jaltalor.platform.ui.fragment.download;

import com.jaltalor.platform.databinding.DownloadManagerBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;

import java.util.Arrays;

/**
 * The download manager: opens the downloaded and the downloading list.
 */
public abstract class BaseDownloadManagerFragment extends TitledListFragment<String> {

    private static final String DOWNLOADED = "已下载";
    private static final String DOWNLOADING = "下载中";

    protected abstract BaseDownloadedFragment getDownloadedFragment();

    protected BaseDownloadingFragment getDownloadingFragment() {
        return new BaseDownloadingFragment();
    }

    @Override
    protected TitledListBinding createBinding() {
        return new DownloadManagerBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "下载管理";
    }

    @Override
    protected CharSequence getItemText(String item) {
        return item;
    }

    @Override
    protected void onItemClick(String item) {
        // Any text other than the downloaded label, which here can only be the downloading row,
        // opens the downloading page. By default that page is a new instance on each tap.
        startPage(DOWNLOADED.equals(item) ? getDownloadedFragment() : getDownloadingFragment());
    }

    @Override
    protected void loadItems() {
        setItems(Arrays.asList(DOWNLOADED, DOWNLOADING));
    }
}
