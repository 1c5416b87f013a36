/*
 * Final step of network setup: the user confirms success or asks to start over. The choice goes
 * back to NetWorkConnectActivity3 as result 1000 or 1001, which passes it on to
 * NetWorkConnectActivity2.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.y10.R;

public class NetWorkConnectActivity4 extends BaseActivity {

    @BindView(R.id.config_success_btn)
    TextView mConfigSuccessBtn;
    @BindView(R.id.reset_btn)
    TextView mResetBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_work_connect4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.config_success_btn, R.id.reset_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.config_success_btn:
                // 1000 is the only code NetWorkConnectActivity2 acts on, by opening device
                // binding.
                setResult(1000);
                finish();
                break;
            case R.id.reset_btn:
                setResult(1001);
                finish();
                break;
            default:
                break;
        }
    }
}
