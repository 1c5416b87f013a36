package com.jaltalor.platform.sdk.fragment;

import com.jaltalor.platform.ui.fragment.MineFragment;

/**
 * 我的页面
 */
public final class UserCenterFragment extends MineFragment {
}
