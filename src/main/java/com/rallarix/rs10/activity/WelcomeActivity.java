/*
 * Splash screen that asks the SDK for the latest published version and compares it with the
 * installed versionCode. The SDK callbacks do no UI work themselves. They post message 1
 * (continue) or message 2 (offer an update) to a handler, and that handler does all dialog and
 * navigation work. Message 1 either reconnects a stored login through RobotManager or opens
 * LoginActivity. Message 2 shows a non-cancelable update prompt, and its answers, depending on the
 * server's mode, show a progress dialog, finish the screen, or start the update in the background
 * and continue with message 1.
 */
package com.rallarix.rs10.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.VersionAndroid;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.service.UpdateService;
import com.rallarix.rs10.view.BackBlockProgressDialog;
import com.rallarix.y10.R;

public class WelcomeActivity extends BaseActivity {

    /**
     * Update prompt, kept so both button handlers and onDestroy can dismiss it; it is set to null
     * after each dismissal so it is never dismissed twice.
     */
    private AlertDialog dialog;
    /**
     * Filled only on the logged-in branch of message 1, from the preferences "usr_id" and
     * "session".
     */
    private String session;
    private Long userId;
    /**
     * Progress dialog shown while a mode-1 update runs; in this class only onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Connects with the stored id and session, then starts the log upload for the same id, both
     * through the RobotManager singleton.
     */
    private void loginSession(Long id, String session) {
        RobotManager.getInstance().connect(WelcomeActivity.this, id.longValue(), session);
        RobotManager.getInstance().uploadLog(WelcomeActivity.this, id);
    }

    /**
     * Hands the download URL to UpdateService under the extra key "url"; the service, not this
     * screen, carries out the update.
     */
    private void startUpdate(String url) {
        Intent intent = new Intent(WelcomeActivity.this, UpdateService.class);
        intent.putExtra("url", url);
        startService(intent);
    }

    /**
     * Created without a Looper argument while the activity is built on the main thread, so
     * messages posted from SDK callbacks are handled on the main thread, where dialogs can be
     * shown and activities started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the user has left the splash screen, a late update check starts nothing.
            if (isFinishing() || isDestroyed()) return;
            switch (msg.what) {
                case 1: {
                    if (SharePreUtil.getBoolean(WelcomeActivity.this, "isLogin", false)) {
                        // Missing entries fall back to 0L and an empty session string.
                        userId = SharePreUtil.getLong(WelcomeActivity.this, "usr_id", 0L);
                        session = SharePreUtil.getString(WelcomeActivity.this, "session", "");
                        // the session token itself is not written to the log
                        BuglyLogger.error("id:" + String.valueOf(userId) + "---session:***");
                        loginSession(userId, session);
                        BuglyLogger.setUserId(userId.toString());
                    } else {
                        // Not logged in: opens LoginActivity with the action "finish".
                        ActivityNavigator.startActivityByAction(WelcomeActivity.this,
                                LoginActivity.class,
                                "finish");
                    }
                }
                break;
                case 2: {
                    // URL and mode are copied into final locals so the button listeners can still
                    // use them after this Message has been recycled.
                    final String url = (String) msg.obj;
                    final int mode = msg.arg1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    builder.setMessage(R.string.have_new_version_if_update);
                    builder.setTitle(R.string.version_update);
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (WelcomeActivity.this.dialog != null) {
                                WelcomeActivity.this.dialog.dismiss();
                                WelcomeActivity.this.dialog = null;
                            }
                            // Mode 1 keeps the user on this screen behind a progress dialog while
                            // the service updates; any other mode starts the update and then
                            // continues into login.
                            if (mode == 1) {
                                progressDialog = new BackBlockProgressDialog(WelcomeActivity.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage(getString(R.string.updating));
                                progressDialog.show();
                                startUpdate(url);
                            } else {
                                startUpdate(url);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (WelcomeActivity.this.dialog != null) {
                                WelcomeActivity.this.dialog.dismiss();
                                WelcomeActivity.this.dialog = null;
                            }
                            // Declining in mode 1 closes the screen; in any other mode the flow
                            // continues through message 1.
                            if (mode == 1) {
                                finish();
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    dialog = builder.create();
                    // Not cancelable, so the back key cannot dismiss it and one of the two buttons
                    // must be chosen.
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected void initViews() {
        SDKhelper.getInstance().downUpdateXml(new RequestCallback() {
            @Override
            public void onResponse(Object obj) {
                try {
                    VersionAndroid versionAndroid = (VersionAndroid) obj;
                    int version = versionAndroid.getVersion();
                    // getPackageInfo can throw NameNotFoundException; that exception, a failed
                    // cast or any other exception falls through to message 1.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Log.e(activity.getClass().getSimpleName(), "version: " + version + " --- " + pi.versionCode);
                    // Only a strictly newer remote version prompts: remote 12 against installed 10
                    // sends message 2, while 10 against 10 sends message 1.
                    if (version > pi.versionCode) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = versionAndroid.getUrl();
                        message.arg1 = versionAndroid.getMode();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // A failed check is treated as no update, so the user still reaches the login
                // step.
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
