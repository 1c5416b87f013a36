/*
 * Pages one HimalayaFragment per Ximalaya category, in list order, each titled by its category
 * name. Each fragment receives the category id under "id" and its name under "categoryName" in its
 * arguments. The list is held by reference, so getCount reflects its current size.
 */
package com.rallarix.rs10.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.rallarix.rs10.fragment.HimalayaFragment;
import com.rallarix.rs10.util.BuglyLogger;

import java.util.List;

public class HimalayaFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Category> categories;

    public HimalayaFragmentPagerAdapter(List<Category> categories,FragmentManager fm){
        super(fm);
        this.categories = categories;
    }
    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        HimalayaFragment fragment = new HimalayaFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id",categories.get(position).getId());
        bundle.putString("categoryName",categories.get(position).getCategoryName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Logs the title at error level every time the pager asks for it.
        BuglyLogger.error(categories.get(position).getCategoryName());
        return categories.get(position).getCategoryName();
    }
}
