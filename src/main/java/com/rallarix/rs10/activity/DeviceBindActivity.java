/*
 * First step of binding a device: the user enters a device name and picks one chat group from a
 * checkable list loaded from the server. The app-bar control button then moves on to
 * BindRobotActivity. initData loads the groups for the gid that setupList reads from the intent. A
 * nonzero gid preselects that group and leaves item taps without a listener, while zero preselects
 * the first group and allows free choice. Without a robot type from the intent, a type chooser
 * runs first and its result continues the flow. Any other result with code 5 closes this screen
 * with 38.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.entity.GroupInfoCheck;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindActivity extends BaseBarActivity implements CustomAppBar.OnMoreClickListener2 {

    private static final String TAG = DeviceBindActivity.class.getSimpleName();
    private EditText deviceNameInput;
    private RecyclerView chatGroupList;
    /**
     * Backing list shared with the adapter and replaced as a whole in loadChatGroups; the click
     * handler and getCheckedGroup read whichever list is current.
     */
    private List<GroupInfoCheck> groupInfoList;
    private GroupCheckAdapter groupAdapter;
    /**
     * Gid from the intent; 0 means no group was preset, which enables selecting a group by
     * tapping.
     */
    private long groupId;

    /**
     * -1 means no robot type yet; onMoreClick then opens the type chooser before binding.
     */
    private int robotType = -1;

    /**
     * Builds one checkable wrapper per group returned by queryChatGroup. With currentGroupId 0 the
     * first group is checked. Otherwise only the group whose gid equals it is checked, so groups
     * with gids 5 and 9 and an id of 9 check only the second, and an id matching none leaves
     * nothing checked. A failure, null or empty response leaves the previous list in place.
     */
    private void loadChatGroups(final long currentGroupId) {
        LogUtil.e(TAG, "queryGroup:" + currentGroupId);
        SDKhelper.getInstance().queryChatGroup(new RequestCallback() {
            @Override
            public void onFail(int errorCode, String errorDescription) {
            }

            @Override
            public void onResponse(Object obj) {
                List<GroupMemberInfo> groupMemberInfoList = (List<GroupMemberInfo>) obj;
                if (groupMemberInfoList != null && groupMemberInfoList.size() != 0) {
                    groupInfoList = new ArrayList<>();
                    for (int i = 0; i < groupMemberInfoList.size(); i++) {
                        GroupInfoCheck groupInfoCheck = new GroupInfoCheck();
                        if (currentGroupId == 0) {
                            groupInfoCheck.setChecked(i == 0);
                        } else {
                            groupInfoCheck.setChecked(groupMemberInfoList.get(i).getGid() == currentGroupId);
                        }
                        groupInfoCheck.setGroupMemberInfo(groupMemberInfoList.get(i));
                        groupInfoList.add(groupInfoCheck);
                    }
                    LogUtil.e(TAG, "mGroupInfoList:" + groupInfoList.toString());
                    groupAdapter.setNewData(groupInfoList);
                }
            }
        });
    }

    /**
     * Builds the group list and reads the preset gid. The item click listener is installed only
     * when no gid was preset, so a preset group cannot be changed by tapping.
     */
    private void setupList() {
        deviceNameInput = findView(R.id.et_device_name);
        CustomAppBar appBar = findView(R.id.app_bar);
        appBar.setControlBtnText(getString(R.string.next_step));
        findView(R.id.item_create_wechat_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 for group creation; its result is handled in the else branch
                // of onActivityResult.
                ActivityNavigator.startActivityForResult(DeviceBindActivity.this, CreateChatGroupActivity.class, 1002);
            }
        });
        chatGroupList = findView(R.id.rv_chat_group);
        chatGroupList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts on the empty list created in initViews and is filled once
        // loadChatGroups answers.
        groupAdapter = new GroupCheckAdapter(groupInfoList, R.layout.item_create_chat_group);
        groupId = getIntent().getLongExtra("gid", 0);
        if (groupId == 0) {
            groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single selection: checks only the tapped position, unchecks every other row,
                    // then redraws.
                    for (int i = 0; i < groupInfoList.size(); i++) {
                        groupInfoList.get(i).setChecked(i == position);
                    }
                    groupAdapter.setNewData(groupInfoList);
                }
            });
        }
        chatGroupList.setAdapter(groupAdapter);
    }

    private class GroupCheckAdapter extends BaseQuickAdapter<GroupInfoCheck, BaseViewHolder> {
        public GroupCheckAdapter(List<GroupInfoCheck> groupInfoCheckList, int layoutId) {
            super(layoutId, groupInfoCheckList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GroupInfoCheck groupInfoCheck) {
            LogUtil.e(TAG, "item:" + groupInfoCheck.toString());
            baseViewHolder.setText(R.id.tv_group_name, groupInfoCheck.getGroupMemberInfo().getGroup_name());
            // The checkbox reflects only the wrapper's flag, so a selection change needs
            // setChecked plus a data refresh to show.
            baseViewHolder.setChecked(R.id.cb, groupInfoCheck.isChecked());
        }
    }

    /**
     * Needs a non-empty device name. It passes the checked group's gid, the name and the robot
     * type to BindRobotActivity with request code 1003, and adds from=ChatGroupSettingActivity
     * only when a gid was preset.
     */
    private void goBindRobot() {
        GroupInfoCheck currentGroupInfo = getCheckedGroup();
        if (TextUtils.isEmpty(deviceNameInput.getText().toString())) {
            ToastUtil.show(this, DeviceBindActivity.this.getString(R.string.device_name_can_not_be_empty));
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("gid", currentGroupInfo.getGroupMemberInfo().getGid());
            bundle.putString("robotName", deviceNameInput.getText().toString());
            bundle.putInt("robot_type", robotType);
            if (groupId != 0) {
                bundle.putString("from", "ChatGroupSettingActivity");
            }
            bundle.putInt("robot_type", robotType);
            ActivityNavigator.startActivityWithBundle(DeviceBindActivity.this, BindRobotActivity.class, bundle, 1003);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_bind;
    }

    @Override
    protected void initViews() {
        super.initViews();
        groupInfoList = new ArrayList<>();
        setupList();
        robotType = getIntent().getIntExtra("robot_type", -1);
    }

    /**
     * Returns the first checked wrapper, or null when none is checked or the list is empty.
     */
    private GroupInfoCheck getCheckedGroup() {
        GroupInfoCheck checked = null;
        for (GroupInfoCheck groupInfoCheck : groupInfoList) {
            if (groupInfoCheck.isChecked()) {
                checked = groupInfoCheck;
                break;
            }
        }
        return checked;
    }

    @Override
    protected void initData() {
        super.initData();
        loadChatGroups(groupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the robot-type chooser. On RESULT_OK its robot_type (default 0) is stored and
        // binding continues.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                robotType = data.getIntExtra("robot_type", 0);
                goBindRobot();
            }
        } else {
            // Every other request, 1002 for group creation and 1003 for binding, is told apart by
            // result code. Code 1 reloads the groups using the returned gid as the one to check,
            // and code 5 passes 38 back up and closes this screen.
            if (resultCode == 1) {
                loadChatGroups(data.getIntExtra("gid", 0));
            } else if (resultCode == 5) {
                setResult(38);
                finish();
            }
        }
    }

    /**
     * The next-step button needs a checked group. With no robot type yet it opens the chooser with
     * request 1001 instead of binding, and onActivityResult continues from there.
     */
    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        GroupInfoCheck currentGroupInfo = getCheckedGroup();
        if (currentGroupInfo != null) {
            if (robotType == -1) {
                ChooseRobotTypeForBindingActivity.start(DeviceBindActivity.this, true, 1001);
            } else {
                goBindRobot();
            }
        } else {
            ToastUtil.show(this, DeviceBindActivity.this.getString(R.string.please_choose_chat_group));
        }
    }


}
