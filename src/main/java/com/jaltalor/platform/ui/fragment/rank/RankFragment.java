/*
 * A content list whose kind is "rank". It is built from one Parcelable through withData, not from
 * a value and a title.
 */
package com.jaltalor.platform.ui.fragment.rank;

import android.os.Parcelable;
import com.jaltalor.platform.ui.base.fragment.ContentListFragment;

/**
 * The albums of a rank page.
 */
public class RankFragment extends ContentListFragment {

    public static RankFragment newInstance(Parcelable data) {
        return withData(new RankFragment(), data);
    }

    @Override
    protected String getKind() {
        return "rank";
    }
}
