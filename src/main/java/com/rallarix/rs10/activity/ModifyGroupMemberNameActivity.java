/*
 * Renames one member of a group, using a different server call for robot members than for people.
 * initViews reads the group, own and member ids and the robot flag from the intent extras, with 0
 * when an id is missing, and prefills the current nickname. The confirm button runs onMoreClick,
 * which validates the name, sends the request and, on success, posts a sticky event, returns the
 * new name to the caller and closes.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.rs10.wrapper.PlaceholderWrapper;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

public class ModifyGroupMemberNameActivity extends BaseBarActivity implements CustomAppBar.OnMoreClickListener2 {
    private EditText nameEt;
    private CustomAppBar titleBar;
    private long groupId;
    private long myId;
    private long memberId;
    /**
     * Chooses between the group-robot and the group-member rename request.
     */
    private boolean isRobot;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_group_member_name;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        isRobot = intent.getBooleanExtra("is_robot", false);
        groupId = intent.getLongExtra("group_id", 0);
        myId = intent.getLongExtra("my_id", 0);
        memberId = intent.getLongExtra("member_id", 0);
        String nickName = intent.getStringExtra("group_member_nickname");
        nameEt = (EditText) findView(R.id.et);
        titleBar = (CustomAppBar) findView(R.id.app_bar);
        titleBar.setControlBtnText(getString(R.string.confirm));
        nameEt.setText(nickName);
    }

    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        final String name = nameEt.getText().toString();
        // The name must be non-empty, at most 10 chars and free of the characters TextHelper
        // rejects; an 11-character name is refused before any request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showText(this, getString(R.string.name_cant_null));
            return;
        } else if (name.length() > 10) {
            ToastUtil.showText(this, getString(R.string.cant_pass_10));
            return;
        } else if (TextHelper.hasSpecialChar(name)) {
            ToastUtil.showText(this, getString(R.string.filterStr));
            return;
        }
        // Both branches handle the outcome the same way; only the SDK method differs.
        if (isRobot) {
            SDKhelper.getInstance().updateGroupRobotName(groupId, myId, memberId, name, new RequestCallback() {
                @Override
                public void onResponse(Object entity) {
                    postGroupChangedEvent();
                    ToastUtil.showText(ModifyGroupMemberNameActivity.this, getString(R.string.modify_success));
                    Intent i = new Intent();
                    i.putExtra("name", name);
                    // Returns the new name under the "name" extra with result code 56, so the
                    // caller can update without reloading.
                    setResult(56, i);
                    finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // On failure the screen stays open with the typed name, so the user can retry.
                    ToastUtil.showText(ModifyGroupMemberNameActivity.this, getString(R.string.modify_failed));
                }
            });
        } else {
            SDKhelper.getInstance().updateGroupMemberName(groupId, myId, memberId, name, new RequestCallback() {
                @Override
                public void onResponse(Object entity) {
                    postGroupChangedEvent();
                    ToastUtil.showText(ModifyGroupMemberNameActivity.this, getString(R.string.modify_success));
                    Intent i = new Intent();
                    i.putExtra("name", name);
                    setResult(56, i);
                    finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtil.showText(ModifyGroupMemberNameActivity.this, getString(R.string.modify_failed));
                }
            });
        }
    }

    private void postGroupChangedEvent() {
        // Sticky posting keeps the event for subscribers that register after it was sent.
        EventBus.getDefault().postSticky(new PlaceholderWrapper());
    }
}
