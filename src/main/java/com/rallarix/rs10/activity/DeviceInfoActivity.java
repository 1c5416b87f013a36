/*
 * Shows the selected robot's nickname, id, group, version and avatar, and offers renaming and
 * unbinding. The robot is read once from RobotManager in initViews and kept in robot, with its
 * nickname cached in robotNickname. Tapping the rename view opens ChangerRobotNickNameActivity
 * with request code 26, and onActivityResult writes the returned name back to the shared robot and
 * to the screen. Unbinding sends the cached robot to RobotManager and, on success, hands control
 * back to MainActivity.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.wrapper.EmptyWrapper;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 机器人基本信息页
 */

public class DeviceInfoActivity extends BaseBarActivity implements View.OnClickListener {
    private TextView nickNameTv;
    private TextView modifyNickNameTv;
    private TextView deviceIdTv;
    private TextView groupTv;
    /**
     * Read once in initViews and later passed unchanged to unbindRobot; stays null when the
     * manager has no robot.
     */
    private GroupRobot robot;
    /**
     * Passed to the rename screen under "robot_nickname" and replaced after a successful rename,
     * so a second edit starts from the new value.
     */
    private String robotNickname;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nickNameTv = (TextView) findView(R.id.device_nick_name_tv);
        modifyNickNameTv = (TextView) findView(R.id.modify_device_nick_name_tv);
        deviceIdTv = (TextView) findView(R.id.device_id_tv);
        groupTv = (TextView) findView(R.id.device_group_tv);
        modifyNickNameTv.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.device_version_tv);
        robot = RobotManager.getInstance().getRobot();
        // Without a robot the text views keep their layout defaults, but the avatar below is still
        // set.
        if (robot != null) {
            robotNickname = robot.getRobot_group_nickname();
            nickNameTv.setText(robotNickname);
            deviceIdTv.setText(robot.getId());
            groupTv.setText(robot.getGroup_name());
            version.setText(robot.getVersion());
        }

        findViewById(R.id.bt_unbind).setOnClickListener(this);

        ImageView avatarIv = (ImageView) findViewById(R.id.device_avatar_iv);
        avatarIv.setImageResource(RobotManager.getCurrentAvatarRes());
    }

    @Override
    public boolean useBarColor() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 26 is the request code used when opening the rename screen in onClick, and only result
        // code 25 from it counts as a saved name. An empty or missing nickName extra leaves
        // everything unchanged.
        if (requestCode == 26 && resultCode == 25) {
            String name = data.getStringExtra("nickName");
            if (!TextUtils.isEmpty(name)) {
                // The name goes into the manager's robot object as well as the local field and
                // view, so the shared robot data also carries the new nickname.
                GroupRobot current = RobotManager.getInstance().getRobot();
                if (current != null) {
                    current.setRobot_group_nickname(name);
                }
                robotNickname = name;
                nickNameTv.setText(name);
            }
        }
    }

    private void unbindRobot() {
        RobotManager.getInstance().unbindRobot(robot, new RequestCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                BuglyLogger.debug("unbind robot onFail");
                ToastUtil.showToast(activity, R.string.unbind_fail);
            }

            @Override
            public void onResponse(Object data) {
                BuglyLogger.debug("unbind robot success");
                ToastUtil.showToast(activity, R.string.unbind_success);
                // Reached only on success; a failed unbind only shows a toast and stays on this
                // screen.
                returnToMain();
            }
        });
    }

    private void returnToMain() {
        // MainActivity is started with the "finish" action, and the EmptyWrapper event is posted
        // sticky so EventBus subscribers that register afterwards still receive it. This screen
        // closes last.
        ActivityNavigator.startActivityByAction(activity, MainActivity.class, "finish");
        EventBus.getDefault().postSticky(new EmptyWrapper());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_device_nick_name_tv:
                Bundle bundle = new Bundle();
                bundle.putString("robot_nickname", robotNickname);
                ActivityNavigator.startActivityWithBundle(this, ChangerRobotNickNameActivity.class, bundle, 26);
                break;
            case R.id.bt_unbind:
                unbindRobot();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }
}
