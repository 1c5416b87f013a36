/*
 * Builds a page for a value and a title; every value becomes a ListFragment, whatever it holds.
 */
package com.jaltalor.platform.ui.fragment.page;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.ui.fragment.page.list.ListFragment;

/**
 * A list page by its id.
 */
public final class PageFragmentFactory {

    private PageFragmentFactory() {
    }

    public static Fragment create(String value, String title) {
        return ListFragment.newInstance(value, title);
    }
}
