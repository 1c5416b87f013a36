package com.jaltalor.platform.utils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.ui.fragment.content.AlbumFragment;
import com.jaltalor.platform.ui.fragment.page.list.ListFragment;

/**
 * Pages by a value "kind:id" (kind album or list; a bare id is a list).
 */
public final class FragmentFactory {

    private static final FragmentFactory instance = new FragmentFactory();

    private FragmentFactory() {
    }

    public static FragmentFactory getInstance() {
        return instance;
    }

    public Fragment createFragment(String value) {
        return createTitledFragment(value, null, false);
    }

    public Fragment createTitledFragment(String value, String title, boolean showBack) {
        if (value != null && value.startsWith("album:")) {
            return AlbumFragment.newInstance(value.substring(6), title);
        }
        return ListFragment.newInstance(value != null && value.startsWith("list:") ? value.substring(5) : value, title);
    }

    /**
     * The extras name the page: "value" and "title".
     */
    public Fragment createExtrasFragment(Bundle extras) {
        return extras == null ? null : createTitledFragment(extras.getString("value"), extras.getString("title"), false);
    }

    public Fragment createSecondaryFragment(String value) {
        return createTitledFragment(value, null, true);
    }
}
