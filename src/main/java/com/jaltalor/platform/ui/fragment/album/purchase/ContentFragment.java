/*
 * Lists albums from the album/purchased path under a PurchasedBinding and its own title. What a
 * tap on an album opens is left to the subclass through startFragment.
 */
package com.jaltalor.platform.ui.fragment.album.purchase;

import com.jaltalor.platform.databinding.PurchasedBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.fragment.AlbumListFragment;

/**
 * The signed-in user's purchased albums.
 */
public abstract class ContentFragment extends AlbumListFragment {

    /**
     * Receives the tapped album unchanged from onItemClick, and the subclass chooses the page to
     * open.
     */
    protected abstract void startFragment(Album album);

    @Override
    protected TitledListBinding createBinding() {
        return new PurchasedBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "已购专辑";
    }

    @Override
    protected String getListPath() {
        return "album/purchased";
    }

    @Override
    protected void onItemClick(Album item) {
        startFragment(item);
    }
}
