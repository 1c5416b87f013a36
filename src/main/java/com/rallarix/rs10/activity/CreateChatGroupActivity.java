/*
 * Lets the user type a name for a new chat group and confirm it with the app-bar control button.
 * The name is checked locally, sent to createChatGroup, and the new group's gid is returned to the
 * caller through setResult with code 1.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class CreateChatGroupActivity extends BaseBarActivity implements CustomAppBar.OnBackClickListener, CustomAppBar.OnMoreClickListener2 {

    private EditText nameInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_chat_group;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameInput = findView(R.id.et);
        appBar.setControlBtnText(getString(R.string.confirm));
    }

    @Override
    public void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }

    /**
     * The checks run in order: empty, longer than 20 characters (21 fails, 20 passes), then
     * TextHelper.hasSpecialChar, and only the first failing check shows a toast. The control
     * button is disabled while the request is pending, so repeated taps cannot send it twice. It
     * is re-enabled before the screen finishes on either outcome.
     */
    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        String groupName = nameInput.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.show(this, getString(R.string.enter_group_name));
        } else if (groupName.length() > 20) {
            ToastUtil.show(this, getString(R.string.name_too_long));
        } else if (TextHelper.hasSpecialChar(groupName)) {
            ToastUtil.show(this, getString(R.string.filterStr));
        } else {
            appBar.setControlBtnClickable(false);
            SDKhelper.getInstance().createChatGroup(groupName, new RequestCallback() {
                @Override
                public void onFail(int errorCode, String errorDescription) {
                    // On failure the screen still closes after the toast, without setting a
                    // result.
                    ToastUtil.show(CreateChatGroupActivity.this, getString(R.string.create_failed));
                    appBar.setControlBtnClickable(true);
                    finish();
                }

                @Override
                public void onResponse(Object obj) {
                    // When the caller passed from=CeCallFragment, the new gid is also appended to
                    // GroupChatManager.
                    if ("CeCallFragment".equals(getIntent().getStringExtra("from"))) {
                        GroupChatManager.getInstance().appendGroup(((GroupInfo)obj).getGid());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("gid", ((GroupInfo) obj).getGid());
                    // DeviceBindActivity reloads its group list when it receives result code 1.
                    setResult(1, intent);
                    appBar.setControlBtnClickable(true);
                    finish();
                }
            });
        }
    }
}
