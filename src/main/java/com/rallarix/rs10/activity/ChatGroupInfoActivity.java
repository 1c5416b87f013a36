/*
 * Shows a group the user may join, passed in as a serialized extra, and sends a join request with
 * an editable note. A successful request, or error code 5, which the code handles as already
 * requested, sets result 22 and closes the screen. Any other failure only shows a toast and leaves
 * the screen open. If the user is already a member, the join button is disabled and relabelled.
 */
package com.rallarix.rs10.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupOwner;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;

public class ChatGroupInfoActivity extends BaseBarActivity {
    private GroupOwner groupOwner;
    private TextView groupNameView;
    private TextView ownerView;
    private TextView memberView;
    private Button joinButton;
    private EditText attachMsgInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The group arrives as the "item" extra, and the name, owner, counts, title and avatar are
        // all filled from it.
        groupOwner = (GroupOwner) getIntent().getSerializableExtra("item");
        BuglyLogger.debug(groupOwner.toString());
        groupNameView = (TextView) findView(R.id.tv_name);
        ownerView = (TextView) findView(R.id.tv_owner);
        memberView = (TextView) findView(R.id.tv_member);
        groupNameView.setText(groupOwner.getGroup_name());
        ownerView.setText(groupOwner.getOwner());
        // member_num is formatted with the user count first and the robot count second.
        memberView.setText(getString(R.string.member_num, groupOwner.getUser_num(), groupOwner.getRobot_num()));
        joinButton = (Button) findView(R.id.bt_join);

        appBar.setTitleText(groupOwner.getGroup_name());

        if (groupOwner.isRecentIsMember()) {//已经加入，不允许重复加入
            joinButton.setEnabled(false);
            joinButton.setText(R.string.already_join);
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发起申请
                String msg = attachMsgInput.getText().toString();
                // attachMsgInput is assigned at the end of initViews; the click handler reads it
                // only when a click arrives, after setup is done.
                SDKhelper.getInstance().requestJoinGroup(groupOwner.getGid(), msg, new RequestCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ToastUtil.showToast(ChatGroupInfoActivity.this, getString(R.string.request_send_success));
                        //申请已经发送
                        setResult(22);
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        if (errorCode == 5) {
                            //已经申请过了
                            ToastUtil.showToast(ChatGroupInfoActivity.this, getString(R.string.request_is_already_sent));
                            //申请已经发送
                            setResult(22);
                            finish();
                        } else {
                            ToastUtil.showToast(ChatGroupInfoActivity.this, getString(R.string.request_send_failed));
                        }
                    }
                });
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.avatar);
        GlideLoaderUtils.loadImageWithOptions(activity, imageView, groupOwner.getHead_uri(), R.drawable.ic_avatar_group_1, R.drawable.ic_avatar_group_1, true);
        attachMsgInput = (EditText) findViewById(R.id.et_attach_msg);
        // Prefills the note from the i_am string with the user's nickname, and the user can edit
        // it before joining.
        attachMsgInput.setText(getResources().getString(R.string.i_am, UserInfoHelper.getNickname(this)));
    }
}
