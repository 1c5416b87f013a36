/*
 * Lists albums from the album/subscribed path under a SubscribedBinding and its own title. What a
 * tap on an album opens is left to the subclass through startFragment.
 */
package com.jaltalor.platform.ui.fragment.album;

import com.jaltalor.platform.databinding.SubscribedBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.fragment.AlbumListFragment;

/**
 * The signed-in user's subscribed albums.
 */
public abstract class DetailFragment extends AlbumListFragment {

    /**
     * Receives the tapped album unchanged from onItemClick, and the subclass chooses the page to
     * open.
     */
    protected abstract void startFragment(Album album);

    @Override
    protected TitledListBinding createBinding() {
        return new SubscribedBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "我的订阅";
    }

    @Override
    protected String getListPath() {
        return "album/subscribed";
    }

    @Override
    protected void onItemClick(Album item) {
        startFragment(item);
    }
}
