/*
 * Gives ContentListFragment the kind "category" and builds instances through withData from a
 * Parcelable instead of a value and title.
 */
package com.jaltalor.platform.ui.fragment.content;

import android.os.Parcelable;
import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a category page.
 */
public class CategoryFragment extends ContentListFragment {

    public static CategoryFragment newInstance(Parcelable data) {
        return withData(new CategoryFragment(), data);
    }

    @Override
    protected String getKind() {
        return "category";
    }
}
