/*
 * Supplies the same layout as DeviceInfoActivity but binds no views or data.
 */
package com.rallarix.rs10.activity;

import com.rallarix.y10.R;

/**
 * @describe 设备基本信息页
 */

public class DeviceMsgActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_msg;
    }
}
