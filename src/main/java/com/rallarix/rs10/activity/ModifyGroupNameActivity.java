/*
 * Renames a group, and only for users whose role allows it. The group id, the caller's role and
 * the current name come from intent extras, with -1 when the id or role is missing. The confirm
 * button checks the role first, then the name, and only then sends chatModifyGroupName. On success
 * the new name goes back to the caller and the screen closes.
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
import com.rallarix.y10.R;

/**
 * 修改群名字
 */

public class ModifyGroupNameActivity extends BaseBarActivity implements CustomAppBar.OnBackClickListener, CustomAppBar.OnMoreClickListener2 {
    private int role;
    private EditText nameEt;
    private long groupId;
    private CustomAppBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_group_name;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        groupId = intent.getLongExtra("gid", -1l);
        role = intent.getIntExtra("role", -1);
        String groupName = intent.getStringExtra("group_name");
        titleBar = (CustomAppBar) findView(R.id.app_bar);
        titleBar.setControlBtnText(getString(R.string.confirm));
        nameEt = (EditText) findView(R.id.et);
        nameEt.setText(groupName);
    }

    @Override
    public void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }
    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        // The role check comes first, so a user without the admin role is told so even when the
        // name would be valid.
        if (role < SDKhelper.ROLE_GROUP_ADMIN) {
            ToastUtil.showText(this, getString(R.string.no_role));
        } else {
            final String gname = nameEt.getText().toString();
            if (TextUtils.isEmpty(gname)) {
                ToastUtil.showText(this, getString(R.string.group_name_null));
            } else if (gname.length() > 20) {
                ToastUtil.showText(this, getString(R.string.name_too_long));
            } else if (TextHelper.hasSpecialChar(gname)) {
                ToastUtil.showText(this, getString(R.string.filterStr));
            } else {
                SDKhelper.getInstance().chatModifyGroupName(role, groupId, gname, new RequestCallback() {
                    @Override
                    public void onResponse(Object entity) {
                        Intent intent = new Intent();
                        intent.putExtra("gname", gname);
                        // Returns the name under the "gname" extra with result code 4.
                        setResult(4, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the screen stays open, so the user can retry or go back.
                        ToastUtil.showText(ModifyGroupNameActivity.this, getString(R.string.modify_failed));
                    }
                });
            }
        }
    }
}
