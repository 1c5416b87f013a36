/*
 * A singleton that turns a page value into a fragment. A "list:" prefix picks ListFragment;
 * anything else gives an AlbumFragment, with an "album:" prefix stripped when present. Every
 * public entry point goes through createTitledFragment.
 */
package com.jaltalor.platform.utils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.ui.fragment.content.AlbumFragment;
import com.jaltalor.platform.ui.fragment.page.list.ListFragment;

/**
 * Pages by a value "kind:id" (kind list or album; a bare id is an album).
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
        if (value != null && value.startsWith("list:")) {
            return ListFragment.newInstance(value.substring(5), title);
        }
        // "list:12" gives ListFragment with "12", while "album:7" and "7" both give AlbumFragment
        // with "7". A null value reaches AlbumFragment as null.
        return AlbumFragment.newInstance(value != null && value.startsWith("album:") ? value.substring(6) : value, title);
    }

    /**
     * The extras name the page: "value" and "title".
     */
    public Fragment createExtrasFragment(Bundle extras) {
        // Null extras give null rather than a page; missing keys pass null on as the value or
        // title.
        return extras == null ? null : createTitledFragment(extras.getString("value"), extras.getString("title"), false);
    }

    public Fragment createSecondaryFragment(String value) {
        return createTitledFragment(value, null, true);
    }
}
