/*
 * Adds a CustomAppBar to the base screen. initViews finds app_bar, colours it from getBarColorRes
 * unless useBarColor returns false, and registers the activity for back, more and menu clicks.
 * Back finishes the activity, and the more and menu handlers do nothing unless overridden.
 */
package com.rallarix.rs10.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

/**
 * 带 Top Bar 的 Activity
 */
public abstract class BaseBarActivity extends BaseActivity implements CustomAppBar.OnBackClickListener, CustomAppBar.OnMoreClickListener,CustomAppBar.OnMoreClickListener2 {

    protected CustomAppBar appBar;

    /**
     * Subclasses that override initViews must call super.initViews, as those shown do, to get the
     * bar wired.
     */
    @Override
    protected void initViews() {
        appBar = findView(R.id.app_bar);
        // Every subclass layout must include R.id.app_bar, because the calls below dereference it.
        assert appBar != null;
        if (useBarColor()) {
            appBar.setBgColor(ContextCompat.getColor(this, getBarColorRes()));
        }
        appBar.setOnBackClickListener(this);
        appBar.setOnMoreClickListener(this);
        appBar.setOnMenuClickListener(this);
    }

    public int getBarColorRes() {
        return R.color.status_bar_blue;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).a(false)
                .b(true)
                .statusBarColor(getBarColorRes()).init();
    }

    public boolean useBarColor() {
        return true;
    }

    @Override
    public void onBackClick(View backBtn) {
        finish();
    }

    @Override
    public void onMoreClick(View moreBtn) {
    }

    @Override
    public void onMenuClick(View view) {
    }
}
