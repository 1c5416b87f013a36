/*
 * Three-step wizard for a baby profile, hosted in a ViewPager with a dot indicator. All steps
 * share one BabyProfile through getBabyProfile. Steps move forward with nextPage or
 * setCurrentPage, and finishWithProfile returns the profile as the babyProfile extra. Each page
 * change updates the title and sends onPageSelect to the new page and onPageUnselect to the
 * previous one when they implement PageSelectListener. onCreate must run findViews before
 * initViewPager, which uses the found views.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.utils.PageSelectListener;
import com.jaltalor.platform.ui.base.adapter.TitleFragmentAdapter;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.fragment.baby.guide.BabyProfileFirstStepFragment;
import com.jaltalor.platform.ui.fragment.baby.guide.BabyProfileLastStepFragment;
import com.jaltalor.platform.ui.fragment.baby.guide.BabyProfileSecondStepFragment;
import com.jaltalor.platform.ui.view.CirclePageIndicator;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.IsScrollViewPager;

/**
 * 宝贝档案
 */

public class BabyGuideProfileActivity extends BaseActivity {

    private TextView titleText;
    private IsScrollViewPager viewPager;
    /**
     * One profile is created with the activity; getBabyProfile hands out this same object, and
     * finishWithProfile puts it in the result.
     */
    private BabyProfile babyProfile = new BabyProfile();
    /**
     * The page last reported as selected, kept so it can be told it lost selection on the next
     * change.
     */
    private Fragment currentFragment;

    private void initViewPager() {
        final TitleFragmentAdapter adapter = new TitleFragmentAdapter(getSupportFragmentManager());
        // The first two steps share one title string; the last step has its own.
        adapter.addFragment(new BabyProfileFirstStepFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title));
        adapter.addFragment(new BabyProfileSecondStepFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title));
        adapter.addFragment(new BabyProfileLastStepFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title_last_step));
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        indicator.setViewPager(viewPager);
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleText.setText(viewPager.getAdapter().getPageTitle(position));
                Fragment item = adapter.getItem(position);
                // The new page is notified before the previous one hears onPageUnselect.
                if (item instanceof PageSelectListener) {
                    ((PageSelectListener) item).onPageSelect();
                }
                if (currentFragment instanceof PageSelectListener) {
                    ((PageSelectListener) currentFragment).onPageUnselect();
                }
                currentFragment = item;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The first page gets its callback by hand here, which sets its title and notifies it.
        // currentFragment is still null, so no unselect is sent.
        pageChangeListener.onPageSelected(0);
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_baby_guide_title);
        viewPager = (IsScrollViewPager) findViewById(R.id.viewPager);
    }

    private CommonTitleView titleView;

    protected void initTitleView() {
        titleView = (CommonTitleView) findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.TitleStyle darkStyle = CommonTitleView.darkStyle("宝贝档案");
        titleView.bindStyle(darkStyle);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setCurrentPage(int pageNum) {
        // Out-of-range numbers are ignored; with three steps, 0 to 2 move the pager and 3 does
        // nothing.
        if (pageNum >= 0 && pageNum < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pageNum, true);
        }
    }

    public void nextPage() {
        // On the last page (index 2 of 3) this does nothing, so it never moves past the end or
        // wraps.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public BabyProfile getBabyProfile() {
        return babyProfile;
    }

    /**
     * 结束页面并返回正在配置的宝贝信息
     */
    public void finishWithProfile() {
        if (null != babyProfile) {
            Intent result = new Intent();
            result.putExtra("babyProfile", babyProfile);
            // Both branches return RESULT_OK; only the presence of the babyProfile extra differs.
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏展示
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_baby_guide_profile);
        initTitleView();
        // Must precede initViewPager, which dereferences viewPager and titleText.
        findViews();
        initViewPager();
    }
}
