/*
 * Lists the downloads still in progress from TrackDownloadManager on a titled page. It uses the
 * same binding and row text as the downloaded list, but tapping a row has no effect.
 */
package com.jaltalor.platform.ui.fragment.download;

import com.jaltalor.platform.data.download.model.DownloadItem;
import com.jaltalor.platform.databinding.DownloadManagerBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.sdk.TrackDownloadManager;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;

/**
 * Tracks still downloading.
 */
public class BaseDownloadingFragment extends TitledListFragment<DownloadItem> {

    @Override
    protected TitledListBinding createBinding() {
        return new DownloadManagerBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "下载中";
    }

    @Override
    protected CharSequence getItemText(DownloadItem item) {
        return item.getDownloadData().getTitle();
    }

    @Override
    protected void onItemClick(DownloadItem item) {
    }

    @Override
    protected void loadItems() {
        // The false flag is what sets this list apart from the downloaded one, which passes true.
        setItems(TrackDownloadManager.getInstance().getItems(false));
    }
}
