/*
 * Binds the chat groups the user belongs to: the name, the member and device counts, a combined
 * count line, an unread dot and the group avatar. The combined line comes from a string resource
 * formatted with the user and robot counts and parsed as HTML, so markup in that resource shows as
 * styled text. Items must be GroupMemberInfo, since convert casts them.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.y10.R;

import java.util.List;

public class GroupInfoAdapter extends BaseQuickAdapter {


    public GroupInfoAdapter(Context ctx, List<GroupMemberInfo> data, int resId) {
        super(resId, data);
        // mContext is inherited from BaseQuickAdapter; setting it here makes the string lookups
        // and image loading below use the given context.
        this.mContext = ctx;
    }

    @NonNull
    private Spanned buildMemberCountText(GroupMemberInfo groupMemberInfo) {
        return  Html.fromHtml(mContext.getResources().getString(R.string.chat_group_member_device_count,groupMemberInfo.getUser_num(),groupMemberInfo.getRobot_num()));
    }

    protected void bindGroupMember(BaseViewHolder holder, GroupMemberInfo groupInfo) {
        holder.setText(R.id.tv_group_name, groupInfo.getGroup_name());
        holder.setText(R.id.tv_member_num, groupInfo.getUser_num() + mContext.getString(R.string.group_member));
        holder.setText(R.id.tv_device_num, groupInfo.getRobot_num() + mContext.getString(R.string.group_device));
        holder.setText(R.id.tv_member_device_count,buildMemberCountText(groupInfo));
        // The dot shows for any non-zero unread count and hides only at 0.
        holder.setVisible(R.id.ic_unread_dot,groupInfo.getUnReadNum()!=0);
        ImageView imageView = (ImageView) holder.getView(R.id.avatar);
        // The head URI is loaded into the avatar view, with ic_avatar_group_1 given in both
        // drawable arguments.
        GlideLoaderUtils.loadImageWithOptions(mContext, imageView, groupInfo.getHead_uri(), R.drawable.ic_avatar_group_1, R.drawable.ic_avatar_group_1, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGroupMember(helper, (GroupMemberInfo) item);
    }
}
