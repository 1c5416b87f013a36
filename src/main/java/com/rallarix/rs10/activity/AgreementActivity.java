/*
 * Activity whose only behaviour of its own is handing the activity_agreement layout to its base
 * class.
 */
package com.rallarix.rs10.activity;

import com.rallarix.y10.R;

public class AgreementActivity extends BaseBarActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;

    }
}
