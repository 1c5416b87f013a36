package com.jaltalor.platform.sdk.fragment;

import com.jaltalor.platform.ui.fragment.download.BaseDownloadingFragment;

/**
 * 正在下载页面
 */
public class DownloadingFragment extends BaseDownloadingFragment {

}
