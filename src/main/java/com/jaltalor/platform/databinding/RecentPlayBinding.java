package com.jaltalor.platform.databinding;

import android.content.Context;

/**
 * The views of the RecentPlay page.
 */
public class RecentPlayBinding extends TitledListBinding {

    public RecentPlayBinding(Context context) {
        super(context);
    }
}
