/*
 * Lets the user type a robot id and bind that robot to a group, using the group id, robot name,
 * caller and robot type from the launching intent. The button handler sends the typed text, group
 * id and name to SDKhelper.bindRobot. Failure codes 2 and 4 each show their own toast, and any
 * other code shows nothing. On success the screen sets result 5 and asks GroupChatManager to
 * notify its refresh listeners before it checks the response type, so listeners are refreshed even
 * when the response is not a GroupRobot.
 */
package com.rallarix.rs10.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

public class BindRobotActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_robot;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing gid extra gives 0, and that 0 is passed to bindRobot as it is.
        final long gid = getIntent().getLongExtra("gid", 0);
        final String robotName = getIntent().getStringExtra("robotName");
        String from = getIntent().getStringExtra("from");
        final EditText editText = findView(R.id.et);
        // true unless opened from the chat group settings screen
        final boolean fromGroupSetting = !"ChatGroupSettingActivity".equals(from);
        findView(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The id text is read at click time and is not checked here, so an empty field is
                // still sent and the SDK's failure code decides the outcome.
                SDKhelper.getInstance().bindRobot(editText.getText().toString(), gid, robotName, new RequestCallback() {
                    @Override
                    public void onFail(int reason, String desc) {
                        if (reason == 2) {
                            ToastUtil.show(BindRobotActivity.this, getString(R.string.already_bind));
                        } else if (reason == 4) {
                            ToastUtil.show(BindRobotActivity.this, getString(R.string.bind_failed_check_rid));
                        }
                    }

                    @Override
                    public void onResponse(Object response) {

                        setResult(5);
                        GroupChatManager.getInstance().notifyRefreshListeners();
                        if (response instanceof GroupRobot) {
                            // When the flag is true, the bound robot becomes the current robot in
                            // RobotManager and MainActivity is started with the "finish" action.
                            // Otherwise this screen just closes, handing result 5 back to its
                            // caller.
                            if (fromGroupSetting) {
                                RobotManager.getInstance().setRobot(BindRobotActivity.this, (GroupRobot) response);
                                ActivityNavigator.startActivityByAction(BindRobotActivity.this, MainActivity.class, "finish");
                            } else {
                                finish();
                            }

                            // Both branches reach this success toast, and it runs after navigation
                            // or finish has been requested.
                            ToastUtil.show(BindRobotActivity.this, getString(R.string.bind_success));
                        } else {
                            ToastUtil.show(BindRobotActivity.this, getString(R.string.bind_failed_check_rid));
                        }
                    }
                });
            }
        });
        // help image depends on the robot type
        ImageView helpIv = (ImageView) findViewById(R.id.talk_btn_help_iv);
        // A missing extra counts as 0, and any type other than 0, 1 or 2 keeps the layout's
        // default image.
        int robotType = getIntent().getIntExtra("robot_type", 0);
        if (robotType == 0) {
            helpIv.setImageResource(R.drawable.talk_btn_help_10b);
        } else if (robotType == 1) {
            helpIv.setImageResource(R.drawable.talk_btn_help_10c);
        } else if (robotType == 2) {
            helpIv.setImageResource(R.drawable.talk_btn_help_10d);
        }
    }

}
