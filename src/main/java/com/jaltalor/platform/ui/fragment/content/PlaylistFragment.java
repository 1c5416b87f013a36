/*
 * Gives ContentListFragment the kind "playlist" and builds instances through withArgs from the
 * given value and title.
 */
package com.jaltalor.platform.ui.fragment.content;

import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a playlist page.
 */
public class PlaylistFragment extends ContentListFragment {

    public static PlaylistFragment newInstance(String value, String title, boolean showBack) {
        return withArgs(new PlaylistFragment(), value, title);
    }

    @Override
    protected String getKind() {
        return "playlist";
    }
}
