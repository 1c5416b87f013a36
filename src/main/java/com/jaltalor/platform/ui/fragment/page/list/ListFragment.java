/*
 * A content list whose kind is "list". newInstance stores the value and title on a new instance
 * through the base class's withArgs.
 */
package com.jaltalor.platform.ui.fragment.page.list;

import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a list page.
 */
public class ListFragment extends ContentListFragment {

    public static ListFragment newInstance(String value, String title) {
        return withArgs(new ListFragment(), value, title);
    }

    @Override
    protected String getKind() {
        return "list";
    }
}
