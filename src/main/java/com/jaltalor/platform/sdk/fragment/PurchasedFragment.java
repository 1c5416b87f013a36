/*
 * Purchased-albums list that works either full page or embedded. The factory stores isFullPage in
 * the arguments, attachSwipe copies it into a field, and initTitleView uses that field to keep or
 * hide the title bar, so it needs attachSwipe to have run first. Tapping an album opens
 * JumpProxyActivity with a JumpProxy of type 16 carrying the album id as a string.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.databinding.PurchasedBinding;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.fragment.album.purchase.ContentFragment;

/**
 * 已购买的列表
 */
public final class PurchasedFragment extends ContentFragment {
    public static PurchasedFragment getInstance(boolean isFullPage) {
        PurchasedFragment fragment = new PurchasedFragment();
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
            ((PurchasedBinding) bindingView).titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startFragment(Album album) {
        JumpProxy jumpProxy = new JumpProxy(16);
        // The numeric album id is turned into a string, e.g. 123 becomes "123".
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
