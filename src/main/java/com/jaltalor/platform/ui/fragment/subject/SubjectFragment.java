/*
 * A content list whose kind is "subject". It is built from one Parcelable through withData, not
 * from a value and a title.
 */
package com.jaltalor.platform.ui.fragment.subject;

import android.os.Parcelable;
import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a subject page.
 */
public class SubjectFragment extends ContentListFragment {

    public static SubjectFragment newInstance(Parcelable data) {
        return withData(new SubjectFragment(), data);
    }

    @Override
    protected String getKind() {
        return "subject";
    }
}
