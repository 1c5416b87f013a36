/*
 * Displays the app's name and version: the base class inflates the layout, ButterKnife binds the
 * two text views, and onCreate fills them.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.rallarix.y10.R;

public class AboutUsActivity extends BaseBarActivity {

    @BindView(R.id.app_name)
    TextView mAppName;
    @BindView(R.id.app_version)
    TextView mAppVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets the content view; binding earlier would find no
        // views to bind.
        ButterKnife.bind(this);

        mAppName.setText(AppUtils.getAppName());
        // A version name of 2.1 shows as V2.1.
        mAppVersion.setText("V" + AppUtils.getAppVersionName());
    }


}
