/*
 * Shows a robot's membership in one group and lets the user rename the robot within the group or
 * unbind it. The robot comes from the intent's "item" extra, together with the group name and the
 * current user's id. Tapping the nickname opens ModifyGroupMemberNameActivity with request code
 * 57. When that screen returns result code 56, onActivityResult shows the new name and reports 59
 * to this screen's caller. A successful unbind sets result 34, closes the screen, and posts a
 * sticky EmptyWrapper on the default EventBus.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupMemberDetailInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.wrapper.EmptyWrapper;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

public class GroupRobotDetailInfoActivity extends BaseBarActivity {
    private TextView nicknameView;
    private TextView companyInfoView;
    private TextView deviceNumView;
    private TextView bindGroupView;
    private Button unbindButton;
    private GroupMemberDetailInfo memberInfo;
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gourp_robot_detail_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        memberInfo = (GroupMemberDetailInfo) getIntent().getSerializableExtra("item");
        String groupName = getIntent().getStringExtra("group_name");
        getIntent().getIntExtra("user_role", 0);
        // Defaults to 0 when the caller passes no id. It is forwarded as "my_id" to the rename
        // screen.
        userId = getIntent().getLongExtra("userId", 0);
        nicknameView = (TextView) findView(R.id.tv_bind_nickname);
        nicknameView.setText(memberInfo.getRobot_group_nickname());
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_robot", true);
                bundle.putLong("group_id", memberInfo.getGid());
                bundle.putLong("my_id", userId);
                // The rename screen receives the rid of the nested robot object as the member id,
                // with "is_robot" set to true.
                bundle.putLong("member_id", memberInfo.getRobot().getRid());
                bundle.putString("group_member_nickname", memberInfo.getRobot_group_nickname());
                ActivityNavigator.startActivityWithBundle(GroupRobotDetailInfoActivity.this, ModifyGroupMemberNameActivity.class, bundle, 57);
            }
        });
        companyInfoView = (TextView) findView(R.id.tv_company_info);
        deviceNumView = (TextView) findView(R.id.tv_device_num);
        // The device number shown is the nested robot's id, not its rid.
        deviceNumView.setText(String.valueOf(memberInfo.getRobot().getId()));
        bindGroupView = (TextView) findView(R.id.tv_bind_group);
        bindGroupView.setText(groupName);
        unbindButton = (Button) findView(R.id.bt_unbind);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding uses the member record's own rid and group id.
                SDKhelper.getInstance().unBindRobot(memberInfo.getRid(), memberInfo.getGid(), new RequestCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.show(GroupRobotDetailInfoActivity.this, "fail");
                    }

                    @Override
                    public void onResponse(Object obj) {
                        setResult(34);
                        finish();
                        // A sticky post stays stored in EventBus, so subscribers that register
                        // after this screen closes still receive it.
                        EventBus.getDefault().postSticky(new EmptyWrapper());
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any screen that returns 56 must
        // supply an Intent with a "name" extra, because data is read directly.
        if (resultCode == 56) {
            String nickName = data.getStringExtra("name");
            nicknameView.setText(nickName);
            setResult(59);
        }
    }
}
