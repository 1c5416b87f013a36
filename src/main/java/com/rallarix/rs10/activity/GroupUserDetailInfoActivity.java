/*
 * Shows one human group member's profile and, depending on the viewer's role, offers up to three
 * actions: editing the member's group nickname, changing their role, or removing them. initViews
 * reads the member from "item" and the viewer's id and role from "userId" and "role". It fills the
 * profile views, then decides on each action in turn. The delete button is narrowed by several
 * successive checks, and once any check hides it, no later step shows it again. A successful
 * nickname or role change sets result 34, and a removal sets 33 and closes the screen.
 */
package com.rallarix.rs10.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupMemberDetailInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

public class GroupUserDetailInfoActivity extends BaseBarActivity {
    private static final String TAG = GroupUserDetailInfoActivity.class.getSimpleName();
    private TextView nicknameView;
    private TextView phoneView;
    private TextView groupNicknameView;
    private TextView sexView;
    private TextView roleView;
    private Button deleteButton;
    private GroupMemberDetailInfo memberInfo;
    private long userId;
    /**
     * Compared numerically with the member's role. A strictly greater value is treated as enough
     * authority to rename that member.
     */
    private int myRole;
    /**
     * Kept as a field so the request callbacks, created inside the click handler, can dismiss the
     * dialog after the reply.
     */
    private AlertDialog roleDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_user_detail_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        memberInfo = (GroupMemberDetailInfo) getIntent().getSerializableExtra("item");
        appBar.setTitleText(memberInfo.getUser_group_nickname());
        BuglyLogger.debug(memberInfo.toString());
        userId = getIntent().getLongExtra("userId", 0);
        myRole = getIntent().getIntExtra("role", 0);

        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameView.setText(memberInfo.getUser().getNickname());
        phoneView = (TextView) findView(R.id.tv_phone);
        phoneView.setText(memberInfo.getUser().getPhone());
        sexView = (TextView) findView(R.id.tv_sex);
        String sex = memberInfo.getUser().getSex();
        // A null or empty sex value shows a fixed placeholder text instead of a blank.
        sexView.setText(TextUtils.isEmpty(sex) ? "未知" : sex);
        groupNicknameView = (TextView) findView(R.id.tv_group_nickname);
        groupNicknameView.setText(memberInfo.getUser_group_nickname());
        ImageView avatar_img = (ImageView) findViewById(R.id.avatar);
        String url = memberInfo.getUser().getCompleteAvatarUrl();

        // The blue avatar icon is shown while the image loads and stays if loading fails.
        Glide
                .with(this)
                .load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_avatar_blue)
                .error(R.drawable.ic_avatar_blue))
                .into(avatar_img);

        // The nickname is editable when viewing yourself, or when the viewer's role number is
        // strictly higher. For example, a viewer with role 1 can rename a member with role 0 but
        // not another member with role 1.
        if (userId == memberInfo.getId() || myRole > memberInfo.getRole()) {
            setGroupNameEnabled(true);
            groupNicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_robot", false);
                    bundle.putLong("group_id", memberInfo.getGid());
                    bundle.putLong("my_id", userId);
                    bundle.putLong("member_id", memberInfo.getId());
                    bundle.putString("group_member_nickname", memberInfo.getUser_group_nickname());
                    ActivityNavigator.startActivityWithBundle(GroupUserDetailInfoActivity.this, ModifyGroupMemberNameActivity.class, bundle, 55);
                }
            });
        } else {
            setGroupNameEnabled(false);
        }
        roleView = (TextView) findView(R.id.tv_role);
        // Only the group owner looking at someone else gets the arrow and the role picker.
        if (myRole != SDKhelper.ROLE_GROUP_OWNER || userId == memberInfo.getId()) {
            setRoleArrowVisible(false);
        } else {
            setRoleArrowVisible(true);
            roleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position itself is sent as the new role value and stored with
                    // setRole. That means position 0 becomes the common-member role and position 1
                    // the manager role.
                    final String[] items = {getString(R.string.common_member), getString(R.string.gourp_manager)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupUserDetailInfoActivity.this);
                    builder.setTitle(R.string.choose_role_in_chat_group)
                            .setSingleChoiceItems(items, memberInfo.getRole(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // The viewer's userId is sent as the one making the change.
                                    SDKhelper.getInstance().updateGroupMemberRole(memberInfo.getGid(), userId, memberInfo.getId(), which, new RequestCallback() {
                                        @Override
                                        public void onFail(int code, String msg) {
                                            ToastUtil.show(GroupUserDetailInfoActivity.this, "fail " + code + "," + msg);
                                            // The dialog is dismissed on both outcomes. After a
                                            // failure, the label and the local role remain
                                            // unchanged.
                                            roleDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(Object obj) {
                                            roleView.setText(items[which]);
                                            // Updating the local copy makes a reopened picker
                                            // check the new role and makes the later caller see
                                            // the change.
                                            memberInfo.setRole(which);
                                            setResult(34);
                                            roleDialog.dismiss();
                                        }
                                    });
                                }
                            });
                    roleDialog = builder.create();
                    roleDialog.show();
                }
            });
        }
        deleteButton = (Button) findView(R.id.bt_delete);
        // The member's role sets the label. A manager's delete button is hidden unless myRole
        // equals 2, and an owner's is always hidden.
        int role = memberInfo.getRole();
        if (role == SDKhelper.ROLE_GROUP_MEMBER) {
            roleView.setText(R.string.common_member);
        } else if (role == SDKhelper.ROLE_GROUP_ADMIN) {
            roleView.setText(R.string.gourp_manager);
            if (myRole != 2) {
                deleteButton.setVisibility(View.GONE);
            }
        } else if (role == SDKhelper.ROLE_GROUP_OWNER) {
            roleView.setText(R.string.group_owner);
            deleteButton.setVisibility(View.GONE);
        }
        // A viewer role of 0, or an owner viewing an owner, hides the button. Otherwise the
        // listener is attached, though an earlier check may already have hidden the button.
        if (myRole == 0) {
            deleteButton.setVisibility(View.GONE);
        } else if (myRole == SDKhelper.ROLE_GROUP_OWNER && role == SDKhelper.ROLE_GROUP_OWNER) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer's role is sent along with the member and group ids.
                    SDKhelper.getInstance().chatGroupRemoveUser(memberInfo.getId(), myRole, memberInfo.getGid(), new RequestCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            ToastUtil.show(GroupUserDetailInfoActivity.this, "fail");
                        }

                        @Override
                        public void onResponse(Object obj) {
                            setResult(33);
                            finish();
                        }
                    });
                }
            });
        }
        // Whatever the roles, viewing yourself never offers removal.
        if (memberInfo.getId() == userId) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void setGroupNameEnabled(boolean enable) {
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * the drawable's minimum size first. Passing all nulls removes the arrow.
     */
    private void setRoleArrowVisible(boolean visible) {
        if(visible){
            Drawable rightDrawable = this.getResources().getDrawable(
                    R.drawable.arrow_right_blue);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            roleView.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            roleView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new name is also written into memberInfo, so a later rename starts from it, and
        // result 34 tells the caller to refresh.
        if (resultCode == 56) {
            String nickName = data.getStringExtra("name");
            groupNicknameView.setText(nickName);
            memberInfo.setUser_group_nickname(nickName);
            setResult(34);
        }
    }

}
