/*
 * A content list whose kind is "search". newInstance stores the value and title on a new instance
 * through the base class's withArgs.
 */
package com.jaltalor.platform.ui.fragment.page;

import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a search page.
 */
public class SearchFragment extends ContentListFragment {

    public static SearchFragment newInstance(String value, String title) {
        return withArgs(new SearchFragment(), value, title);
    }

    @Override
    protected String getKind() {
        return "search";
    }
}
