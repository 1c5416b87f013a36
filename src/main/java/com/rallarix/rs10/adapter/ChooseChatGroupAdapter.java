/*
 * Binds chat groups that carry a check state: the group name, the member and device counts each
 * followed by a suffix string, and a checkbox from isChecked. Items must be GroupInfoCheck, since
 * convert casts them.
 */
package com.rallarix.rs10.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.entity.GroupInfoCheck;
import com.rallarix.y10.R;

public class ChooseChatGroupAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGroupInfo(helper, (GroupInfoCheck) item);
    }

    protected void bindGroupInfo(BaseViewHolder holder, GroupInfoCheck groupInfoCheck) {
        // Logs every bound item under the library's TAG.
        LogUtil.e(TAG, "item:" + groupInfoCheck.toString());
        holder.setText(R.id.tv_group_name, groupInfoCheck.getGroupMemberInfo().getGroup_name());
        holder.setText(R.id.tv_member_num, groupInfoCheck.getGroupMemberInfo().getUser_num() + mContext.getString(R.string.group_member));
        holder.setText(R.id.tv_device_num, groupInfoCheck.getGroupMemberInfo().getRobot_num() + mContext.getString(R.string.group_device));
        holder.setChecked(R.id.cb, groupInfoCheck.isChecked());
    }
}
