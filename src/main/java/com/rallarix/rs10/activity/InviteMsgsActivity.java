package com.rallarix.rs10.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.InviteMessage;
import com.rallarix.robot.entity.MarkInviteMessageAsReadReq;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists group invitations and join requests, marks unread ones as read once loaded, and opens a
 * detail screen for the tapped item.
 */
public class InviteMsgsActivity extends BaseBarActivity implements CustomAppBar.OnBackClickListener, CustomAppBar.OnMoreClickListener2 {

    private static final String TAG = InviteMsgsActivity.class.getSimpleName();
    private List<InviteMessage> inviteMessages;
    private ListView listView;
    private InviteMessageAdapter adapter;
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inviteMessages = new ArrayList<>();
        // Defaults to 0 when not stored. The adapter compares it with each inviter id to show
        // R.string.me.
        userId = SharePreUtil.getLong(InviteMsgsActivity.this, "usr_id", 0L);
        listView = (ListView) findViewById(R.id.lv);
        // The adapter starts on an empty list, so the ListView is valid before the query returns.
        adapter = new InviteMessageAdapter(this, inviteMessages);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("inviteMsg", (InviteMessage) adapter.getItem(position));
                // The detail screen uses request code 30; only result code 31 from it reloads the
                // list.
                ActivityNavigator.startActivityWithBundle(InviteMsgsActivity.this, GroupInviteDetailActivity.class, bundle, 30);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        queryInviteMessages();
    }

    private void queryInviteMessages() {
        SDKhelper.getInstance().queryInviteMsg(new RequestCallback() {
            @Override
            public void onFail(int id, String error) {
                LogUtil.e(TAG, "fail " + id + "," + error);
            }

            @Override
            public void onResponse(Object result) {
                inviteMessages = (List<InviteMessage>) result;
                LogUtil.e(TAG, "queryInviteMsg:" + inviteMessages.toString());
                // A null or empty result leaves the adapter showing its previous messages.
                if (inviteMessages != null && inviteMessages.size() != 0) {
                    adapter.setMessages(inviteMessages);
                    // The unread check and the mark-as-read request use the id from
                    // UserInfoHelper, not the userId field read from preferences.
                    final Long myUserId = UserInfoHelper.getUserId(activity);
                    for (InviteMessage receiveInviteMessage : inviteMessages) { // 将未读的邀请设置为已读消息
                        if (receiveInviteMessage.isUnread(myUserId)) {
                            MarkInviteMessageAsReadReq mipr = new MarkInviteMessageAsReadReq();
                            mipr.i = receiveInviteMessage.getI();
                            mipr.gid = receiveInviteMessage.getGid();
                            mipr.id = myUserId;
                            mipr.invite_id = receiveInviteMessage.getInvite_id();
                            mipr.invited_id = receiveInviteMessage.getInvited_id();
                            // Both callbacks are empty, so the rows already shown are not
                            // refreshed after marking.
                            SDKhelper.getInstance().markInviteMsgAsRead(mipr, new RequestCallback() {
                                @Override
                                public void onFail(int id, String error) {

                                }

                                @Override
                                public void onResponse(Object result) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than 31 keeps the current list without a new query.
        if (resultCode == 31) {
            queryInviteMessages();
        }
    }

    private class InviteMessageAdapter extends BaseAdapter {

        private List<InviteMessage> messages;
        private Context context;

        private InviteMessageAdapter(Context context, List<InviteMessage> messages) {
            this.messages = messages;
            this.context = context;
        }

        public void setMessages(List<InviteMessage> lists) {
            this.messages = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so layout params on the item's root view are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_invite_message, null);
                holder = new ItemViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.postscriptView = (TextView) convertView.findViewById(R.id.tv_postscript);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_invite_content);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            InviteMessage message = messages.get(position);
            holder.timeView.setText(TextHelper.formatDateTime(message.getCreate_time().getTime()));


            StringBuilder contentBuilder = new StringBuilder();
            String join = getString(R.string.join);

            String inviteName;
            String invitedName;
            String action;
            String groupName = message.getGroup_name();

            // The inviter is shown as R.string.me when it is the current user.
            if (message.getInvite_id() == userId)
                inviteName = getString(R.string.me);
            else
                inviteName = message.getInvite_name();

            // Type 1 uses R.string.request and no invited name. Any other type uses
            // R.string.invite and names the invitee.
            if (message.getType() == 1) {
                action = getString(R.string.request);
                invitedName = "";
            } else {
                action = getString(R.string.invite);
                invitedName = message.getInvited_name();
            }

            // The order inviteName, action, invitedName, join, groupName is what the span offsets
            // below rely on.
            contentBuilder.append(inviteName).append(action).append(invitedName).append(join).append(groupName);
            Spannable content = new SpannableString(contentBuilder);

            int color = getResources().getColor(R.color.color_primary_blue);
            int start = 0;
            // Example: "Tom"(3) + action(2) + "Ann"(3) + join(2) + "G1"(2) gives blue spans [0,3),
            // [5,8) and [10,12). An empty invitedName gives an empty middle span.
            int end = inviteName.length();
            content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end + action.length();
            end = start + invitedName.length();
            content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end + join.length();
            end = start + groupName.length();
            content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentView.setText(content);

            String postscript = message.getPostscript();
            // The postscript row is hidden when empty, but its text is still set.
            holder.postscriptView.setVisibility(TextUtils.isEmpty(postscript) ? View.GONE : View.VISIBLE);
            holder.postscriptView.setText(getString(R.string.attach_message) + ": " + postscript);

            int state = message.getState();
            // Messages still waiting get white text on a green background; all others get grey
            // text and no background.
            holder.detailView.setTextColor(getResources().getColor(message.isWaitForResponse() ? R.color.white : R.color.text_grey_light));
            holder.detailView.setBackground(message.isWaitForResponse() ? getResources().getDrawable(R.drawable.shape_green_btn_bg) : null);
            // State 2 shows refused and 1 shows accepted; any other value shows waiting for
            // confirmation.
            if (state == 2) {
                holder.detailView.setText(R.string.refused);
            } else if (state == 1) {
                holder.detailView.setText(R.string.accepted);
            } else {
                holder.detailView.setText(R.string.wait_confirm);
            }

            return convertView;

        }

    }

    private static class ItemViewHolder {
        TextView timeView;
        TextView detailView;
        TextView postscriptView;
        TextView contentView;
    }

}
