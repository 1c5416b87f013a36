/*
 * Only supplies the layout for the phone-number screen, and any other behaviour comes from
 * BaseBarActivity.
 */
package com.rallarix.rs10.activity;

import com.rallarix.y10.R;

public class ChangeTelNumActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_tel_num;
    }
}
