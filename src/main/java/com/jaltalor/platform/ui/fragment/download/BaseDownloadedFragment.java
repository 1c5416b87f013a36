/*
 * Lists the finished downloads from TrackDownloadManager on a titled page, one row per item with
 * its download title. Tapping a row calls the subclass's startFragment, so each host decides which
 * page opens.
 */
package com.jaltalor.platform.ui.fragment.download;

import com.jaltalor.platform.data.download.model.DownloadItem;
import com.jaltalor.platform.databinding.DownloadManagerBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.sdk.TrackDownloadManager;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;

/**
 * Downloaded tracks.
 */
public abstract class BaseDownloadedFragment extends TitledListFragment<DownloadItem> {

    protected abstract void startFragment(DownloadItem item);

    @Override
    protected TitledListBinding createBinding() {
        return new DownloadManagerBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "已下载";
    }

    @Override
    protected CharSequence getItemText(DownloadItem item) {
        return item.getDownloadData().getTitle();
    }

    @Override
    protected void onItemClick(DownloadItem item) {
        startFragment(item);
    }

    @Override
    protected void loadItems() {
        // Asks the manager with true, where the downloading list asks with false; that flag alone
        // is what splits the two lists.
        setItems(TrackDownloadManager.getInstance().getItems(true));
    }
}
