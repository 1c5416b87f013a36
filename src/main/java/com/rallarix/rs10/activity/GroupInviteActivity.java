/*
 * Lets a group member look up a user by phone number before inviting them to the group passed as
 * "gid". The app bar's control button is relabelled as search; tapping it validates the number and
 * queries SDKhelper for that phone within the group for app "RS10". A found user is passed with
 * the group id, invite message and number to InviteSearchActivity, and this screen finishes. Any
 * failure shows a not-registered message.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatQueryByPhone;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class GroupInviteActivity extends BaseBarActivity implements CustomAppBar.OnBackClickListener, CustomAppBar.OnMoreClickListener2
{
    private long groupId;
    private EditText numEt;
    private EditText msgEt;
    private CustomAppBar appBar;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_group_invite;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Defaults to 0 when the starting intent carries no "gid" extra.
        groupId = getIntent().getLongExtra("gid", 0L);
        numEt = (EditText) findView(R.id.et_num);
        msgEt = (EditText) findView(R.id.et_msg);
        appBar = (CustomAppBar) findView(R.id.app_bar);
        appBar.setControlBtnText(getString(R.string.search));
    }

    @Override
    public void onBackClick(View v)
    {
        super.onBackClick(v);
        finish();
    }

    @Override
    public void onMoreClick(View v)
    {
        super.onMoreClick(v);
        // Not trimmed, so surrounding spaces reach the validation exactly as typed.
        final String num = numEt.getText().toString();
        if (TextUtils.isEmpty(num))
        {
            ToastUtil.showMessage(GroupInviteActivity.this, getString(R.string.invite_code_null));
        }
        else if (!TextHelper.isValidPhone(num))
        {
            ToastUtil.showMessage(GroupInviteActivity.this, getString(R.string.phone_number_format_wrong));
        }
        else
        {
            // Long.parseLong is reached only after isValidPhone has accepted the text.
            SDKhelper.getInstance().queryDetailInfoByPhone("RS10", groupId, Long.parseLong(num), new RequestCallback()
            {
                @Override
                public void onFail(int errorCode, String errorMsg)
                {
                    // Every failure, including network errors, shows the same not-registered
                    // message.
                    ToastUtil.showMessage(GroupInviteActivity.this, getString(R.string.user_not_registered), true);
                }

                @Override
                public void onResponse(Object data)
                {
                    ChatQueryByPhone item = (ChatQueryByPhone) data;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    bundle.putLong("gid", groupId);
                    // The message is read when the response arrives, so text typed while the query
                    // runs is included.
                    bundle.putString("msg", msgEt.getText().toString());
                    bundle.putLong("num", Long.parseLong(num));
                    ActivityNavigator.startActivityWithBundleAndFinish(GroupInviteActivity.this, InviteSearchActivity.class, "", bundle);
                }
            });
        }
    }

}
