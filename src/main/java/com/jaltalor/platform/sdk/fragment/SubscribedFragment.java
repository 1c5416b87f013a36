/*
 * Subscribed-albums list that works either full page or embedded. The factory stores isFullPage in
 * the arguments, attachSwipe copies it into a field, and initTitleView uses the field to keep or
 * hide the title bar, so it depends on attachSwipe having run first. Tapping an album opens
 * JumpProxyActivity with a JumpProxy of type 1 carrying the album id as a string.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.SubscribedBinding;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.fragment.album.DetailFragment;

/**
 * 已订阅的Fragment界面
 */
public final class SubscribedFragment extends DetailFragment {
    public static SubscribedFragment getInstance(boolean isFullPage) {
        SubscribedFragment fragment = new SubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFullPage;

    @Override
    protected View attachSwipe(View contentView) {
        // Missing arguments count as embedded.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        // Embedded mode returns the content view without the swipe wrapper.
        return isFullPage ? super.attachSwipe(contentView) : contentView;
    }


    @Override
    protected void initTitleView() {
        if (isFullPage) {
            super.initTitleView();
        } else {
            ((SubscribedBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startFragment(Album album) {
        JumpProxy jumpProxy = new JumpProxy(1);
        // The numeric album id is turned into a string before it is passed on.
        jumpProxy.albumId = String.valueOf(album.getId());
        jumpProxyActivity(jumpProxy);
    }

    void jumpProxyActivity(JumpProxy jumpProxy) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        // Calls getActivity(), so this must only run while the fragment is attached.
        getActivity().startActivity(intent);
    }
}
