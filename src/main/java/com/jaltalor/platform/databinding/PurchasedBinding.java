package com.jaltalor.platform.databinding;

import android.content.Context;

/**
 * The views of the Purchased page.
 */
public class PurchasedBinding extends TitledListBinding {

    public PurchasedBinding(Context context) {
        super(context);
    }
}
