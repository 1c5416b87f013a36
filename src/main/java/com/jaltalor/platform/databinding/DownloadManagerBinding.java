package com.jaltalor.platform.databinding;

import android.content.Context;

/**
 * The views of the DownloadManager page.
 */
public class DownloadManagerBinding extends TitledListBinding {

    public DownloadManagerBinding(Context context) {
        super(context);
    }
}
