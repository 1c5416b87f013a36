/*
 * Reuses the album list of the purchase ContentFragment. A tapped album opens as an AlbumFragment
 * page built from its numeric id, turned into a string, and its album title.
 */
package com.jaltalor.platform.ui.fragment.page.list;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.fragment.content.AlbumFragment;

/**
 * The purchased albums as a page of JumpProxyActivity.
 */
public class ContentFragment extends com.jaltalor.platform.ui.fragment.album.purchase.ContentFragment {

    @Override
    protected void startFragment(Album album) {
        startPage(AlbumFragment.newInstance(String.valueOf(album.getId()), album.getAlbumTitle()));
    }
}
