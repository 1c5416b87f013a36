/*
 * Downloaded-items list whose click handler opens the selected item through JumpProxyActivity,
 * packing the item's download data into a JumpProxy of type 15 sent as the jumpProxy intent extra.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;

import com.jaltalor.platform.data.download.model.DownloadItem;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.fragment.download.BaseDownloadedFragment;

/**
 * 已下载页面
 */
public class DownloadedFragment extends BaseDownloadedFragment {

    @Override
    protected void startFragment(DownloadItem item) {
        JumpProxy jumpProxy = new JumpProxy(15);
        jumpProxy.downloadData = item.getDownloadData();
        jumpProxyActivity(jumpProxy);
    }

    void jumpProxyActivity(JumpProxy jumpProxy) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        // Calls getActivity(), so this must only run while the fragment is attached.
        getActivity().startActivity(intent);
    }
}
