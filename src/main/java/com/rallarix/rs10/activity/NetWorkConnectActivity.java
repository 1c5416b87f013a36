/*
 * First step of robot network setup: help images for the robot type, then a check before the next
 * screen. onCreate binds the views with ButterKnife and picks the images from the "robot_type"
 * extra. The connect button requires Wi-Fi to be enabled, then connectNetwork checks the location
 * and Wi-Fi change permissions. When both are granted it opens NetWorkConnectActivity2 and
 * finishes this screen.
 */
package com.rallarix.rs10.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.WifiHelper;
import com.rallarix.y10.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NetWorkConnectActivity extends BaseBarActivity {
    /**
     * Read from the "robot_type" extra with 0 as the default; it only chooses which help images
     * are shown.
     */
    private int robotType;
    @BindView(R.id.config_network_help1_iv)
    ImageView mConfigNetworkHelp1Iv;
    @BindView(R.id.config_network_help2_iv)
    ImageView mConfigNetworkHelp2Iv;
    @BindView(R.id.connect_net_btn)
    TextView mConnectNetBtn;

    private void readRobotType(){
        Intent intent = getIntent();
        robotType = intent.getIntExtra("robot_type", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_connect_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.connect_net_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wi-Fi must be on before permissions are even checked; otherwise the user is
                // asked to enable it and nothing else happens.
                if (!WifiHelper.isWifiEnabled(NetWorkConnectActivity.this)) {
                    ToastUtil.showText(NetWorkConnectActivity.this, getResources().getString(R.string.open_wifi_first));
                    return;
                }
                connectNetwork();
            }
        });
        readRobotType();
    }

    @NeedsPermission({Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION})
    void connectNetwork() {
        // Without either permission only a message is shown and the user stays on this screen.
        if (!checkLocationPermissions()) {
            ToastUtil.showText(this, getString(R.string.can_config_net_withoud_locate_permission));
            return;
        }
        // Passing true makes the navigator finish this screen once NetWorkConnectActivity2 starts.
        ActivityNavigator.startActivityOptionallyFinish(this, NetWorkConnectActivity2.class, true);
    }

    //检查定位与WiFi状态修改权限
    private boolean checkLocationPermissions() {
        // Both permissions are checked one by one and both failures show the same message, so the
        // user is not told which one is missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showTextWithFlag(activity, getString(R.string.please_allow_permission), true);
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showTextWithFlag(activity, getString(R.string.please_allow_permission), true);
            return false;
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate because the annotated views must already exist in the
        // layout for ButterKnife to find them.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        robotType = intent.getIntExtra("robot_type", 0);
        // Types 0, 1 and 2 each get their own pair of description and help images; any other value
        // keeps the images set in the layout.
        if(robotType == 0){
            mConfigNetworkHelp1Iv.setImageResource(R.drawable.config_network_help_desc_10b);
            mConfigNetworkHelp2Iv.setImageResource(R.drawable.config_network_help_10b);
        }else if(robotType == 1){
            mConfigNetworkHelp1Iv.setImageResource(R.drawable.config_network_help_desc_10c);
            mConfigNetworkHelp2Iv.setImageResource(R.drawable.config_network_help_10c);
        }else if(robotType == 2){
            mConfigNetworkHelp1Iv.setImageResource(R.drawable.config_network_help_desc_10d);
            mConfigNetworkHelp2Iv.setImageResource(R.drawable.config_network_help_10d);
        }
    }
}
