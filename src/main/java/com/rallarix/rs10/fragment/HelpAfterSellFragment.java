/*
 * Shows the fragment_help_after_sell layout through BaseFragment, adding nothing to the base
 * initView.
 */
package com.rallarix.rs10.fragment;

import android.view.View;

import com.rallarix.y10.R;

public class HelpAfterSellFragment extends BaseFragment {
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_after_sell;
    }
}
