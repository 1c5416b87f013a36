package com.jaltalor.platform.sdk;

import android.support.v4.app.Fragment;

/**
 * The page stack of an activity that shows the SDK's pages, with data the pages hand each other.
 */
public interface JaltalorActivityHelper {
    void addFragmentToStack(Fragment fragment);

    void destroyAll();

    Fragment getFragment();

    <T> T getTempData(String key);

    boolean isChildPageFullScreen();

    boolean onBackPressed();

    void putTempData(String key, Object value);

    <T> T removeTempData(String key);

    void setChildPageFullScreen(boolean fullScreen);

    void setShowPageBackKey(boolean show);

    void showLastFragment();

    boolean showPageBackKey();

    void startFragment(Fragment fragment);
}
