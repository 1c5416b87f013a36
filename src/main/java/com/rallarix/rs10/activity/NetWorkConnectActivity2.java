/*
 * Lets the user pick or type a Wi-Fi network name and a password, then passes both to
 * NetWorkConnectActivity3 with request code 1000. onCreate binds the views, builds the spinner
 * adapter over ssidList and gets the WifiManager. onStart then fills ssidList from the cached scan
 * results and shows either the spinner or a free-text SSID field. If the configuration screens
 * come back with result 1000, DeviceBindActivity is opened; any other result leaves this screen as
 * it is.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class NetWorkConnectActivity2 extends BaseBarActivity {

    @BindView(R.id.wifi_sp)
    Spinner mWifiSp;
    @BindView(R.id.pwd_et)
    EditText mPwdEt;
    @BindView(R.id.pwd_cb)
    CheckBox mPwdCb;
    @BindView(R.id.start_config_btn)
    TextView mStartConfigBtn;
    @BindView(R.id.config_success_btn)
    TextView mConfigSuccessBtn;
    @BindView(R.id.help_tv)
    TextView mHelpTv;
    @BindView(R.id.app_bar)
    CustomAppBar mAppBar;
    @BindView(R.id.ssid_sp_container)
    FrameLayout mSsidSpContainer;
    @BindView(R.id.ssid_et)
    EditText mSsidEt;

    private WifiManager wifiManager;

    /**
     * Backs the spinner adapter and is changed in place. onClick uses its emptiness to choose
     * between the spinner selection and the typed SSID.
     */
    private List<String> ssidList = new ArrayList<>();
    private ArrayAdapter<String> wifiSsidAdapter;

    private CompoundButton.OnCheckedChangeListener pwdVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    private void initWifiSpinner() {
        // The adapter wraps ssidList itself, so the later clear/add calls followed by
        // notifyDataSetChanged are enough to update the spinner.
        wifiSsidAdapter = new ArrayAdapter<>(this, R.layout.list_item_wifi, ssidList);
        wifiSsidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mWifiSp.setAdapter(wifiSsidAdapter);
    }

    private void refreshWifiList() {
        // Reads the results the system last cached; no new scan is started here, so the list can
        // be stale or empty.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.size() == 0) {
            // No scan results: let the user type the SSID by hand
            mSsidEt.setVisibility(View.VISIBLE);
            mSsidSpContainer.setVisibility(View.GONE);
            ssidList.clear();
            wifiSsidAdapter.notifyDataSetChanged();
        } else {
            mSsidEt.setVisibility(View.GONE);
            mSsidSpContainer.setVisibility(View.VISIBLE);
            ssidList.clear();
            for (ScanResult scanResult : results) {
                ssidList.add(scanResult.SSID);
            }
            wifiSsidAdapter.notifyDataSetChanged();
        }
    }

    private WifiManager getWifiManager(){
        return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    private void navigateToDeviceBind() {
        ActivityNavigator.startActivityOptionallyFinish(this, DeviceBindActivity.class, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_work_connect_2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code onClick passes to launch. NetWorkConnectActivity3 forwards the
        // code it got from NetWorkConnectActivity4, where 1000 means the user confirmed success. A
        // reset (1001) or a cancel falls through with no action.
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                navigateToDeviceBind();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initWifiSpinner();
        mPwdCb.setOnCheckedChangeListener(pwdVisibilityListener);

        // Must be set before onStart runs refreshWifiList, which uses it. initWifiSpinner must
        // also come first, because refreshWifiList notifies the adapter.
        wifiManager = getWifiManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshWifiList();
    }

    @OnClick(R.id.start_config_btn)
    public void onClick(View view) {
        String ssid;
        // Empty list means the manual SSID field is the visible input; a blank entry there is
        // rejected with a toast and nothing is launched.
        if (ssidList.isEmpty()) {
            ssid = mSsidEt.getText().toString();
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.showMessage(activity, R.string.please_input_wifi_name);
                return;
            }
        } else {
            ssid = mWifiSp.getSelectedItem().toString();
        }

        // The password is sent exactly as typed, including when empty.
        NetWorkConnectActivity3.launch(this, ssid, mPwdEt.getText().toString(), 1000);
    }
}
