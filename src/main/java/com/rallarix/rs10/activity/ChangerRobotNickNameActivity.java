/*
 * Edits the current robot's nickname, starting from the "robot_nickname" intent extra. The app
 * bar's more button trims the text, rejects empty or invalid names with a warning, and passes
 * valid ones to updateNickName. That method reads the robot from RobotManager and sends its group
 * id and robot id, together with the user id, to the server. On success it returns result 25 with
 * the name in a "nickName" extra, posts a sticky TextWrapper event carrying the name, and
 * finishes.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.wrapper.TextWrapper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

public class ChangerRobotNickNameActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_robot_nick_name_layout;
    }

    private EditText nickNameEdt;

    @Override
    protected void initViews() {
        super.initViews();

        String robotNickName = getIntent().getStringExtra("robot_nickname");

        nickNameEdt = findView(R.id.nick_name_edt);
        nickNameEdt.setText(robotNickName);

        appBar.setOnMoreClickListener(new CustomAppBar.OnMoreClickListener2() {
            @Override
            public void onMoreClick(View v) {
                String trim = nickNameEdt.getText().toString().trim();
                // An entry of only spaces trims to empty and gets the empty-name warning, while
                // names that fail isValidName12 get the too-long warning.
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showWarning(ChangerRobotNickNameActivity.this, getString(R.string.nickname_null));
                } else if (!TextHelper.isValidName12(trim)) {
                    ToastUtil.showWarning(ChangerRobotNickNameActivity.this, getString(R.string.nickname_too_long));
                } else {
                    updateNickName(trim);
                }
            }
        });
    }

    private void updateNickName(final String nickName) {

        final GroupRobot robot = RobotManager.getInstance().getRobot();
        // If there is no current robot, no request is sent and the screen stays open after the
        // warning.
        if (robot == null) {
            ToastUtil.showWarning(this, R.string.modify_failed);
            return;
        }

        SDKhelper.getInstance().updateGroupRobotName(robot.getGid(), UserInfoHelper.getUserId(this), robot.getRid(), nickName, new RequestCallback() {
            @Override
            public void onFail(int i, String s) {
                ToastUtil.showWarning(ChangerRobotNickNameActivity.this, R.string.modify_failed);
            }

            @Override
            public void onResponse(Object o) {
                Intent intent = new Intent();
                intent.putExtra("nickName", nickName);
                setResult(25, intent);
                ToastUtil.showWarning(ChangerRobotNickNameActivity.this, R.string.modify_success);
                // Because the event is posted sticky, a subscriber that registers later still
                // receives the latest name.
                EventBus.getDefault().postSticky(new TextWrapper(nickName));
                finish();
            }
        });

    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.nick_name_edt};
    }
}
