/*
 * Dynamic page that shows only the first channel it is given. With no channels it shows an error
 * and returns a blank Fragment, so the caller still gets a non-null child.
 */
package com.jaltalor.platform.sdk.fragment;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.utils.DisplayUtils;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.ui.fragment.MusicFragment;
import com.jaltalor.platform.ui.fragment.ChannelFragment;

import java.util.ArrayList;

/**
 * 动态页Fragment
 */
public final class DynamicPageFragment extends MusicFragment {
    @Override
    protected Fragment getChildrenFragment(ArrayList<Channel> channels) {
        if (DisplayUtils.isEmpty(channels)) {
            showError("啊哦，内容为空~");
            return new Fragment();
        } else {
            // Channels after the first are ignored.
            return ChannelFragment.newInstance(channels.get(0));
        }
    }
}
