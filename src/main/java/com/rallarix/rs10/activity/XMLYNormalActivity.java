/*
 * Hosts a single DynamicPageFragment from the Jaltalor platform SDK. It sets the SDK up in normal
 * mode before the fragment is attached, and releases it when the activity is destroyed.
 */
package com.rallarix.rs10.activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.fragment.DynamicPageFragment;
import com.rallarix.y10.R;

public class XMLYNormalActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return  R.layout.activity_xmlay_nomal;
    }

    @Override
    protected void initData() {
        super.initData();
        JaltalorPlatform.init(getApplication());
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.xmly_normal_mode, new DynamicPageFragment()).commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JaltalorPlatform.release();
    }
}
