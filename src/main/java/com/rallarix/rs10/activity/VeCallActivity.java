/*
 * Screen that supplies activity_vecall as its layout and adds nothing to the base class's view
 * setup.
 */
package com.rallarix.rs10.activity;

import com.rallarix.y10.R;

/**
 * 视频通话
 */
public class VeCallActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_vecall;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
