/*
 * Hosts the main screen, where five tab views switch among fragments that are created on first use
 * inside one container. A sixth no-device page stands in for tabs 0-2 while no robot is bound.
 * Setup wires the tab clicks, starts the voice and group-chat managers, registers a member-change
 * receiver and queries robots. Each query result picks the current robot through RobotManager and
 * the saved robot_id, then reselects a tab. currentTab holds the tab the user asked for, while
 * currentFragmentIndex holds the page actually on screen. onResume re-runs showFragment so the two
 * can come back into line.
 */
package com.rallarix.rs10;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.activity.BaseActivity;
import com.rallarix.rs10.activity.ChooseRobotTypeForBindingActivity;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.fragment.ChatGroupFragment;
import com.rallarix.rs10.fragment.ContentFragment;
import com.rallarix.rs10.fragment.ControlFragment;
import com.rallarix.rs10.fragment.DeviceFragment;
import com.rallarix.rs10.fragment.NoDeviceFragment;
import com.rallarix.rs10.fragment.SettingFragment;
import com.rallarix.rs10.runtimepermissions.BasePermissionRequest;
import com.rallarix.rs10.runtimepermissions.PermissionRequester;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.ConfirmDialog;
import com.rallarix.y10.R;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * Position in this array is the fragment index used by showFragment, so tab_4 (index 3) is the
     * group chat page.
     */
    private final static int[] tabIds = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4,R.id.tab_5};


    /**
     * -1 means no fragment has been shown yet; the first switch then takes up and hides the pages
     * the fragment manager restored by tag.
     */
    private int currentFragmentIndex = -1;
    /**
     * The tab the user asked for, 0-4. It can differ from currentFragmentIndex when the no-device
     * page (5) replaced it, and refreshCurrentTab and the robot-change handling reuse it.
     */
    private int currentTab;
    /**
     * Six slots: 0-4 match tabIds and 5 is the no-device page. Each entry is created on its first
     * show and afterwards only hidden or shown.
     */
    private Fragment[] fragments;

    private ProgressDialog progressDialog = null;
    private long userId;
    private FragmentTransaction fragmentTransaction;
    private RequestCallback offlineCallback;

    /**
     * Goes through runOnUiThread so it can be called from any thread, including the new-message
     * listener.
     */
    private void setUnreadIndicator(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(visible){
                    findViewById(R.id.iv_unread).setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.iv_unread).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any id not found in tabIds falls back to 0, the device tab.
     */
    private int indexOfTabId(int id) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Marks only the matching tab view as selected, then shows its page; this is the path taken by
     * clicks, where only the view id is known.
     */
    private void selectTab(int newId) {
        for (int id : tabIds) {
            if (id == newId) {
                findViewById(id).setSelected(true);
            } else {
                findViewById(id).setSelected(false);
            }
        }
        showFragment(indexOfTabId(newId));
    }

    /**
     * Same as selectTab, but for callers that already hold the index, such as robot loading and
     * the deletion handling.
     */
    private void selectTabIndex(int index) {
        for (int i = 0; i < tabIds.length; i++) {
            if (index == i) {
                findViewById(tabIds[i]).setSelected(true);
            } else {
                findViewById(tabIds[i]).setSelected(false);
            }
        }
        showFragment(index);
    }

    /**
     * Entering the chat tab (3) clears the unread dot and turns chat notifications off, and any
     * other tab turns them on again. Example: with no robot bound, a request for 1 stores
     * currentTab=1 but shows page 5. Once a robot is bound, refreshCurrentTab calls
     * showFragment(1), and since 1 != 5 the real page replaces the placeholder.
     */
    private void showFragment(int index) {
        if(index==3){
            setUnreadIndicator(false);
            GroupChatManager.getInstance().disableNotify();
        }else {
            GroupChatManager.getInstance().enableNotify();
        }
        ToastUtils.cancel();
        currentTab = index;
        // tabs 0-2 need a bound robot; otherwise show the no-device page
        if (!RobotManager.isBound(this) && requiresRobot(index)) {
           index = 5;
        }
        if (index != currentFragmentIndex) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (currentFragmentIndex != -1) {
                Fragment currentFragment = fragments[currentFragmentIndex];
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                }
            } else {
                // Every slot is filled from the manager, including the one about to be shown, but
                // only the others are hidden; the target is shown or added below.
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] == null) {
                        fragments[i] = getSupportFragmentManager().findFragmentByTag("" + i);
                    }
                    if (fragments[i] != null && i != index) {
                        fragmentTransaction.hide(fragments[i]);
                    }
                }
            }
            if (fragments[index] == null) {
                switch (index) {
                    case 0:
                        fragments[index] = new DeviceFragment();
                        break;
                    case 1:
                        fragments[index] = new ContentFragment();
                        break;
                    case 2:
                        fragments[index] = new ControlFragment();
                        break;
                    case 3:
                        fragments[index] = new ChatGroupFragment();
                        break;
                    case 4:
                        fragments[index] = new SettingFragment();
                        break;
                    case 5:
                        fragments[index] = new NoDeviceFragment();
                        break;
                }
                // The tag is the index as text, so findFragmentByTag can put this page back into
                // the same slot after the activity is recreated.
                fragmentTransaction.add(R.id.main_fragment_container, fragments[index], "" + index);
            } else {
                fragmentTransaction.show(fragments[index]);
            }
            // Allows the commit even after the state was saved, as can happen when this runs from
            // a network callback. Such a switch may then be missing after a restore.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragmentIndex = index;
        }
    }
    private boolean requiresRobot(int index){
        return index>=0 && index<=2;
    }

    /**
     * On failure the user is logged out. On success the list is stored, and the robot whose rid
     * equals the saved robot_id becomes current, else the first robot. An empty list clears the
     * current robot. Every success path then selects the device tab.
     */
    private void loadRobots() {
        SDKhelper.getInstance().queryRobots(new RequestCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {

                RobotManager.getInstance().logout(MainActivity.this,false);
            }

            @Override
            public void onResponse(Object response) {
                List<GroupRobot> robots = (List<GroupRobot>) response;
                RobotManager.getInstance().setRobots(robots);
                if (robots == null || robots.size() == 0) {
                    RobotManager.getInstance().setRobot(MainActivity.this, null);
                    selectTabIndex(0);
                } else {
                    long robotId = SharePreUtil.getLong(MainActivity.this, "robot_id", 0);
                    GroupRobot currentRobot = null;
                    for (GroupRobot robot : robots) {
                        // There is no break, so if two robots share the rid the last one wins; the
                        // default id 0 only matches a robot whose rid is 0.
                        if (robot.getRid() == robotId) {
                            currentRobot = robot;
                        }
                    }
                    if(currentRobot!=null) {
                        RobotManager.getInstance().setRobot(MainActivity.this, currentRobot);
                    }
                    else {
                        RobotManager.getInstance().setRobot(MainActivity.this, robots.get(0));
                    }
                    selectTabIndex(0);

                }
            }
        });
    }

    @TargetApi(23)
    private void requestPermissions() {
        PermissionRequester.getInstance().request(this, new BasePermissionRequest() {
            @Override
            public void onPermissionDenied(String permission) {
            }

            @Override
            public void onAllGranted() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        requestPermissions();
        findViewById(R.id.tab_1).setOnClickListener(this);
        findViewById(R.id.tab_2).setOnClickListener(this);
        findViewById(R.id.tab_3).setOnClickListener(this);
        findViewById(R.id.tab_4).setOnClickListener(this);
        findViewById(R.id.tab_5).setOnClickListener(this);


        // Must exist before loadRobots, at the end of this method, leads to showFragment, which
        // indexes it without a null check.
        fragments = new Fragment[6];
        // usr_id reads as 0 when not stored, and the voice message store is keyed by this id as
        // text.
        userId =  SharePreUtil.getLong(this, "usr_id", 0);
        VoiceMessageManager.getInstance().init(getApplicationContext(), userId+"");
        GroupChatManager.getInstance().init(getApplicationContext());
        GroupChatManager.getInstance().setNewMessageListener(new GroupChatManager.NewMessageListener() {
            @Override
            public void onNewMessage() {
                LogUtil.e(TAG, "onUnread");
                setUnreadIndicator(true);
            }
        });
        GroupChatManager.getInstance().enableNotify();

        // Covers messages that arrived before the listener was attached, which the listener alone
        // would not report.
        if (GroupChatManager.getInstance().hasNewMessage()) {
            setUnreadIndicator(true);
        } else {
            setUnreadIndicator(false);
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(robotChangeReceiver,new IntentFilter("group_member_changed"));
        loadRobots();
    }


    @Override
    protected void initData() {
        super.initData();


    }

    /**
     * showFragment only changes the page when the one on screen differs from what should be shown.
     * An example is tab 0-2 moving from the no-device page to the real one after a bind.
     */
    public void refreshCurrentTab(){
        showFragment(currentTab);
    }

    @Override
    public void onClick(View view) {
        selectTab(view.getId());
    }




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        registerOfflineMonitor();
    }

    /**
     * Re-queries robots when group membership changes. If a robot was current and the list is now
     * empty or no longer holds the saved robot, the activity restarts itself with currentDeleted,
     * which onNewIntent handles. With no saved robot_id (0), the first robot becomes current and
     * tab 0 is shown. If the saved robot is still present, the device page refreshes its list and
     * the current tab is redrawn.
     */
    private BroadcastReceiver robotChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(TAG, "onReceive");
            SDKhelper.getInstance().queryRobots(new RequestCallback() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    RobotManager.getInstance().logout(MainActivity.this,false);
                }

                @Override
                public void onResponse(Object response) {
                    // Read before setRobots, so the checks below refer to the robot that was
                    // current before this update.
                    GroupRobot robot = RobotManager.getInstance().getRobot();
                    List<GroupRobot> robots = (List<GroupRobot>) response;
                    RobotManager.getInstance().setRobots(robots);
                    if (robots == null || robots.size() == 0) {
                        if (robot != null) {
                            Bundle data = new Bundle();
                            data.putBoolean("currentDeleted", true);
                            ActivityNavigator.startActivityWithBundleAndFinish(MainActivity.this, MainActivity.class, "", data);
                        }
                    } else {
                        long robotId = SharePreUtil.getLong(MainActivity.this, "robot_id", 0);
                        if (robotId == 0) {
                            RobotManager.getInstance().setRobot(MainActivity.this, robots.get(0));
                            // Already on tab 0, the tab selection is already correct, so only
                            // showFragment runs, which still swaps in the device page if a
                            // placeholder was shown.
                            if(currentTab == 0){
                                showFragment(0);
                            }else {
                                selectTabIndex(0);
                            }

                        } else {
                            GroupRobot currentRobot = null;
                            for (GroupRobot tmp : robots) {
                                if (tmp.getRid() == robotId) {
                                    currentRobot = tmp;
                                }
                            }
                            if (currentRobot != null) {
                                DeviceFragment deviceFragment = (DeviceFragment) fragments[0];
                                if(deviceFragment!=null)
                                    deviceFragment.refreshRobotList();
                                showFragment(currentTab);
                            } else {
                                if (robot != null) {
                                    Bundle data = new Bundle();
                                    data.putBoolean("currentDeleted", true);
                                    ActivityNavigator.startActivityWithBundleAndFinish(MainActivity.this, MainActivity.class, "", data);
                                }
                            }
                        }
                    }
                }
            });
        }
    };


    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when initViews did not run. It is caught so the rest of the
        // teardown still happens.
        try {
            if(robotChangeReceiver!=null) unregisterReceiver(robotChangeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Removes the offline listener added in onCreate through registerOfflineMonitor.
        SDKhelper.getInstance().unregisterCallback(offlineCallback);
        GroupChatManager.getInstance().clearNewMessageListener();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and shows a confirmation; only a positive choice logs out
        // with true and finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, null, "您确定要退出应用程序吗？", "确定", "取消", 0, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onChoice(int id, boolean choice) {
                        if (choice) {
                            RobotManager.getInstance().logout(MainActivity.this,true);
                            finish();
                        }
                    }
                });

                confirmDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Sent by robotChangeReceiver when the current robot vanished. The current robot is
        // cleared and tab 0 is shown, which turns into the no-device page. The binding chooser
        // then opens and a removal notice appears.
        boolean currentDeleted = intent.getBooleanExtra("currentDeleted", false);
        if(currentDeleted){
            RobotManager.getInstance().setRobot(this,null);
            if(currentTab == 0){
                showFragment(0);
            }else {
                selectTabIndex(0);
            }
            ActivityNavigator.startActivityByAction(this, ChooseRobotTypeForBindingActivity.class,"");
            ToastUtil.show(this, getString(R.string.current_robot_been_removed));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCurrentTab();
    }

    /**
     * When the SDK reports the robot offline, MainActivity is started again without finishing the
     * caller, and an offline notice is shown.
     */
    private void registerOfflineMonitor() {
        offlineCallback = new RequestCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {

            }

            @Override
            public void onResponse(Object response) {
                ActivityNavigator.startActivityOptionallyFinish(MainActivity.this, MainActivity.class, false);
                ToastUtil.show(activity, getResources().getString(R.string.robot_offline));
            }
        };
        SDKhelper.getInstance().monitorRobotOffline(offlineCallback);
    }
}
