/*
 * Runs one Wi-Fi configuration attempt for the SSID and password given to launch, showing a
 * 60-second countdown ring while WifiConnector works. onStart calls startConnecting, which starts
 * the progress timer and the connector. On success, NetWorkConnectActivity4 opens for result 1002;
 * when the timer reaches 60 s, the attempt ends and the retry buttons appear. stopConnecting is
 * the shared teardown for success, timeout and destroy. The connecting flag keeps a second attempt
 * from starting while one runs.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.util.WifiConnector;
import com.rallarix.y10.R;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkConnectActivity3 extends BaseBarActivity {

    @BindView(R.id.crpv)
    ColorfulRingProgressView mPv;
    @BindView(R.id.progress_tv)
    TextView mProgressTv;
    @BindView(R.id.retry_btn)
    TextView mRetryBtn;
    @BindView(R.id.modify_pwd_retry_btn)
    TextView mModifyPwdRetryBtn;
    @BindView(R.id.hint_tv)
    TextView mHintTv;
    @BindView(R.id.set_wifi_btn)
    TextView mSetWifiBtn;

    private Timer progressTimer;
    /**
     * True from startConnecting until stopConnecting. It stops onStart from restarting an attempt
     * each time the screen becomes visible again, such as after returning from Wi-Fi settings.
     */
    private boolean connecting;
    private WifiConnector configManager;
    private String ssid;
    private String password;
    /**
     * Elapsed time of the current attempt, reset to 0 by startProgressTimer before its first tick.
     */
    private float elapsedMillis;
    private Timer pendingTimer;

    public static void launch(Activity activity, String ssid, String password,
                              int requestCode) {
        Intent intent = new Intent(activity, NetWorkConnectActivity3.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick({R.id.modify_pwd_retry_btn, R.id.set_wifi_btn, R.id.retry_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.modify_pwd_retry_btn:
                // Closes this screen without setting a result, returning to the SSID/password
                // screen so the user can edit and try again.
                finish();
                break;
            case R.id.set_wifi_btn:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.retry_btn:
                startConnecting();
                // Retry is visible only after a timeout, when stopConnecting has already cleared
                // connecting, so startConnecting really restarts here.
                mRetryBtn.setVisibility(View.GONE);
                mModifyPwdRetryBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void updateProgress(int progress) {
        mPv.setPercent(progress);
        // Example: progress 16 gives 60000 - 9600 = 50400 ms, shown as 50 seconds; progress 100
        // gives 0.
        int remainingMillis = 60000 - 60000 * progress / 100;
        int remainingSec = remainingMillis / 1000;
        mProgressTv.setText(getResources().getString(R.string.need_seconds, remainingSec));
    }

    private void cancelPendingTimer() {
        if (pendingTimer != null) {
            pendingTimer.cancel();
        }
    }

    private void stopConnecting() {
        connecting = false;
        if (configManager != null) {
            configManager.stop();
        }
        cancelProgressTimer();
        cancelPendingTimer();
    }

    private void startConnecting() {
        if (connecting) return;
        connecting = true;
        mHintTv.setText(R.string.connecting_net);

        startProgressTimer();
        String id = String.valueOf(UserInfoHelper.getUserId(activity));
        configManager = WifiConnector.getInstance();
        configManager.startConfig(this, ssid, password, id, new WifiConnector.ConnectCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // Stopping first cancels the timer, so it cannot reach 60 s and show the timeout
                // state behind the next screen.
                stopConnecting();
                ActivityNavigator.startActivityForResult(activity, NetWorkConnectActivity4.class, 1002);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // Ticks every 500 ms on the UI thread; gives up after 60 s
    private void startProgressTimer() {
        progressTimer = new Timer();
        elapsedMillis = 0;
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BuglyLogger.debug("time count: " + elapsedMillis);
                        elapsedMillis += 500;
                        // Example: the 20th tick makes elapsedMillis 10000, giving (int) 16.66 =
                        // 16 percent; tick 120 reaches 60000 and 100 percent.
                        int percent = (int) (100 * elapsedMillis / 60000);
                        BuglyLogger.debug("progress: " + percent);
                        updateProgress(percent);
                        // Exact equality works because the value moves from 0 in steps of 500. It
                        // therefore fires once, on the 20th tick.
                        if (elapsedMillis == 10000) {
                            mHintTv.setText(R.string.change_wifi_to_robot_ap);
                            mSetWifiBtn.setVisibility(View.VISIBLE);
                        }
                        if (elapsedMillis >= 60000) {
                            // Cancelling inside the task stops further ticks; onConnectTimeout
                            // then calls stopConnecting, which cancels the same timer again with
                            // no effect.
                            progressTimer.cancel();
                            onConnectTimeout();
                        }
                    }
                });
            }
        }, 500L, 500L);
    }

    private void onConnectTimeout() {
        stopConnecting();
        mProgressTv.setText(R.string.try_again);
        mHintTv.setText(R.string.change_wifi_to_robot_ap_try_again);
        mRetryBtn.setVisibility(View.VISIBLE);
        mModifyPwdRetryBtn.setVisibility(View.VISIBLE);
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_work_connect3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            // Forwards NetWorkConnectActivity4's code (1000 confirmed, 1001 reset) to
            // NetWorkConnectActivity2 before closing.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
    }

    @Override
    protected void onDestroy() {
        // Stops the connector and both timers so no tick updates views after the screen is gone.
        stopConnecting();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startConnecting();
    }
}
