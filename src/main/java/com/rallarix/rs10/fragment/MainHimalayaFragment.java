/*
 * Shows a fixed set of audio categories as swipeable pages, with a scrollable tab strip above
 * them. initView looks up the pager and the tab views. loadData then builds the category list,
 * hands it to HimalayaFragmentPagerAdapter and links the tabs to the pager, so it depends on the
 * views that initView assigned.
 */
package com.rallarix.rs10.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.rallarix.rs10.adapter.HimalayaFragmentPagerAdapter;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class MainHimalayaFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HimalayaFragmentPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_himalaya_layout;
    }

    @Override
    protected void loadData() {
        // The two arrays are paired by index, so each name needs an id at the same position and
        // both arrays must keep the same length.
        String name[] = {"英语", "诗歌", "音乐", "儿童", "有声书", "健康养生", "相声评书", "戏曲", "电台", "名校公开课", "百家讲坛"};
        Long id[] = {38L, 34L, 2L, 6L, 3L, 7L, 12L, 16L, 17L, 30L, 40L};
        List<Category> list = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            Category category = new Category();
            category.setCategoryName(name[i]);
            category.setId(id[i]);
            list.add(category);
        }
        adapter = new HimalayaFragmentPagerAdapter(list, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so that the tab strip is built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        viewPager = (ViewPager) findView(view, R.id.view_pager);
        tabLayout = (TabLayout) findView(view, R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
}
