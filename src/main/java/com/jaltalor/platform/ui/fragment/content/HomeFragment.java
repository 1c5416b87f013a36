package com.jaltalor.platform.ui.fragment.content;

/**
 * The recently played tracks as a page of JumpProxyActivity.
 */
public class HomeFragment extends com.jaltalor.platform.ui.fragment.recent.HomeFragment {
}
