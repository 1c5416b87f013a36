/*
 * Reuses the album list of the parent DetailFragment in the album package. A tapped album opens as
 * an AlbumFragment page built from its numeric id, turned into a string, and its title.
 */
package com.jaltalor.platform.ui.fragment.page;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.fragment.content.AlbumFragment;

/**
 * The subscribed albums as a page of JumpProxyActivity.
 */
public class DetailFragment extends com.jaltalor.platform.ui.fragment.album.DetailFragment {

    @Override
    protected void startFragment(Album album) {
        startPage(AlbumFragment.newInstance(String.valueOf(album.getId()), album.getAlbumTitle()));
    }
}
