/*
 * Gives ContentListFragment the kind "track" and builds instances through withArgs from the given
 * value and title.
 */
package com.jaltalor.platform.ui.fragment.content;

import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a track page.
 */
public class TrackFragment extends ContentListFragment {

    public static TrackFragment newInstance(String value, String title) {
        return withArgs(new TrackFragment(), value, title);
    }

    @Override
    protected String getKind() {
        return "track";
    }
}
