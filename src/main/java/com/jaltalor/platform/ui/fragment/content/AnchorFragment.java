/*
 * Gives ContentListFragment the kind "anchor" and builds instances through withArgs from the given
 * value and title.
 */
package com.jaltalor.platform.ui.fragment.content;

import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a anchor page.
 */
public class AnchorFragment extends ContentListFragment {

    public static AnchorFragment newInstance(String value, String title, boolean showBack) {
        return withArgs(new AnchorFragment(), value, title);
    }

    @Override
    protected String getKind() {
        return "anchor";
    }
}
