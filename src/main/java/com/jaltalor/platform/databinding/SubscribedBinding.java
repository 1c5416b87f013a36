package com.jaltalor.platform.databinding;

import android.content.Context;

/**
 * The views of the Subscribed page.
 */
public class SubscribedBinding extends TitledListBinding {

    public SubscribedBinding(Context context) {
        super(context);
    }
}
