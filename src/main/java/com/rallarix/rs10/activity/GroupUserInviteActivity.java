/*
 * Lets the user answer an invitation or join request passed as an InviteInfo under "info".
 * ButterKnife binds the fields and routes both buttons to onClick. Confirm sends reply state 1 and
 * cancel sends state 2, each through SDKhelper.chatInviteReply with the invitation's ids and type.
 * A successful confirm adds the group to GroupChatManager before closing, while a successful
 * cancel just closes.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.InviteInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

public class GroupUserInviteActivity extends BaseBarActivity {

    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;
    @BindView(R.id.tv_from_name)
    TextView mTvFromName;
    @BindView(R.id.tv_postscript)
    TextView mTvPostscript;
    @BindView(R.id.bt_confirm)
    Button mBtConfirm;
    @BindView(R.id.bt_cancel)
    Button mBtCancel;

    private InviteInfo inviteInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_user_invite;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must come before the setText calls below, which read the bound fields.
        ButterKnife.bind(this);
        inviteInfo = (InviteInfo) getIntent().getSerializableExtra("info");
        // A type of 0 uses the invitation title, and any other value uses the request title.
        int strID = inviteInfo.getType() == 0 ? R.string.invite_to_group_2 : R.string.request_to_group_2;
        appBar.setTitleText(getResources().getString(strID));
        mTvFromName.setText(inviteInfo.getInvite_name());
        mTvGroupName.setText(inviteInfo.getGroup_name());
        mTvPostscript.setText(inviteInfo.getPostscript());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.bt_confirm, R.id.bt_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                // Only the tapped button is disabled while its request is pending, so repeated
                // taps on it send nothing more. The failure callback re-enables it for a retry.
                mBtConfirm.setEnabled(false);
                SDKhelper.getInstance().chatInviteReply(inviteInfo.getI(), inviteInfo.getGid(), inviteInfo.getInvite_id(), inviteInfo.getInvited_id(), 1, inviteInfo.getType(), new RequestCallback() {

                    @Override
                    public void onFail(int code, String msg) {
                        mBtConfirm.setEnabled(true);
                        ToastUtil.show(GroupUserInviteActivity.this, "fail " + code + "," + msg);
                    }

                    @Override
                    public void onResponse(Object obj) {
                        // The group is registered locally before finishing, so it is in
                        // GroupChatManager once the user returns to other screens.
                        GroupChatManager.getInstance().addGroup(inviteInfo.getGid());
                        finish();
                    }
                });
                break;
            case R.id.bt_cancel:
                // As with confirm, the button is re-enabled only if the refusal fails.
                mBtCancel.setEnabled(false);
                SDKhelper.getInstance().chatInviteReply(inviteInfo.getI(), inviteInfo.getGid(), inviteInfo.getInvite_id(), inviteInfo.getInvited_id(), 2, inviteInfo.getType(), new RequestCallback() {

                    @Override
                    public void onFail(int code, String msg) {
                        mBtCancel.setEnabled(true);
                        ToastUtil.show(GroupUserInviteActivity.this, "fail " + code + "," + msg);
                    }

                    @Override
                    public void onResponse(Object obj) {
                        finish();
                    }
                });
                break;
        }
    }
}
