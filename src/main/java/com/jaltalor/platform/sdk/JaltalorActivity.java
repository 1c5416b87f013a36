package com.jaltalor.platform.sdk;

/**
 * An activity that hosts the SDK's pages.
 */
public interface JaltalorActivity {
    JaltalorActivityHelper getJaltalorActivityHelper();
}
