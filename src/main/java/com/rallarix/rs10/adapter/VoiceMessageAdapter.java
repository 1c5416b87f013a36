/*
 * Binds voice chat messages to list rows. Each row shows either the incoming bubble, with the
 * sender's nickname, unread marker and receive state, or the outgoing bubble with its send state.
 * Every row also gets an avatar, a duration label and a timestamp that appears only at gaps.
 * Nickname and avatar are resolved once per sender in getView and kept in memberCache until
 * clearMemberCache drops them. A tap on a bubble hands the message and the row's icons to a new
 * VoiceMessageHandler. A long press asks for confirmation, then marks the message deleted through
 * VoiceMessageManager and removes it from the list the caller passed in.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.ChatGroupMemberInfo;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.VoiceMessageHandler;
import com.rallarix.y10.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceMessageAdapter extends BaseAdapter{
    /**
     * Read directly by getCount and getView, so it must be non-null while the adapter is attached;
     * setMessages swaps it and deleteMessage removes entries from it.
     */
    private List<VoiceMessage> messages;
    private Context context;
    /**
     * Replaces the nickname only when an outgoing message's sender is first cached; null or empty
     * keeps the nickname stored in the message.
     */
    private String selfNickname;
    /**
     * Keyed by the sender from getFrom. The first message bound for a sender fixes its nickname
     * and avatar, so later changes to selfNickname or the user's avatar show only after
     * clearMemberCache.
     */
    private Map<String,ChatGroupMemberInfo> memberCache = new HashMap<>();
    public VoiceMessageAdapter(Context ctx, List<VoiceMessage> msgs) {
        this.context = ctx;
        this.messages = msgs;
    }

    /**
     * Chooses the placeholder image: the robot head when isRobot is true, the blue avatar
     * otherwise. getView passes the message direction as this flag, so incoming rows use the robot
     * head.
     */
    private void loadAvatar(ImageView imageView, String avatarUrl, boolean isRobot){
        int resource = R.drawable.ic_avatar_blue;
        if(isRobot){
            resource = R.drawable.ic_robot_head;
        }
        GlideLoaderUtils.loadImageWithOptions(context, imageView, avatarUrl, resource, null,
                true);
    }

    /**
     * Nothing is deleted unless the positive button is pressed; the negative listener does nothing
     * beyond the dialog's default dismissal.
     */
    private void confirmDelete(final VoiceMessage entry){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_delete_msg_hint)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMessage(entry);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * The stored record is marked deleted by id before the entry leaves the in-memory list, and
     * the refresh makes the list view rebind the remaining rows.
     */
    private void deleteMessage(VoiceMessage entry){
        VoiceMessageManager.getInstance().markDeleted(entry.getId());
        this.messages.remove(entry);
        this.notifyDataSetChanged();
    }

    /**
     * Drops every resolved nickname and avatar; the refresh makes visible rows rebuild their
     * entries from the current messages and selfNickname.
     */
    public void clearMemberCache(){
        memberCache.clear();
        notifyDataSetChanged();
    }

    public void setSelfNickname(String selfNickname) {
        this.selfNickname = selfNickname;
    }

    /**
     * The whole list's string form goes to the info log; a null list skips only the logging.
     */
    public void setMessages(List<VoiceMessage> msgs){
        // 设置显示内容
        this.messages = msgs;
        if(msgs != null){
            BuglyLogger.info(msgs.toString());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A fresh row is inflated and its children are looked up once, and the
        // holder is kept as the view's tag; reused rows fetch it back. Every branch below must
        // therefore reset the visibility, text and listeners left by the message shown before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tiny_chat_msg_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.unreadVoice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
            viewHolder.oppoVoice = (ImageView) convertView.findViewById(R.id.iv_voice_oppo);
            viewHolder.selfVoice = (ImageView) convertView.findViewById(R.id.iv_voice_self);
            viewHolder.oppoLayout = (LinearLayout) convertView.findViewById(R.id.ll_oppo);
            viewHolder.selfLayout = (LinearLayout) convertView.findViewById(R.id.ll_self);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.oppoText = (TextView) convertView.findViewById(R.id.tv_oppo);
            viewHolder.selfText = (TextView) convertView.findViewById(R.id.tv_self);
            viewHolder.sendState = (ImageView) convertView.findViewById(R.id.iv_send_state);
            viewHolder.receiveState = (ImageView) convertView.findViewById(R.id.iv_rev_state);
            viewHolder.oppoDuration = (TextView) convertView.findViewById(R.id.tv_oppo_duration);
            viewHolder.selfDuration = (TextView) convertView.findViewById(R.id.tv_self_duration);
            viewHolder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.oppoUsername = (TextView) convertView.findViewById(R.id.tv_username_oppo);
            viewHolder.selfAvatar = (ImageView) convertView.findViewById(R.id.civ_self);
            viewHolder.oppoAvatar = (ImageView) convertView.findViewById(R.id.civ_oppo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VoiceMessage msg = messages.get(position);
        final String from = msg.getFrom();
        String avatarUrl = msg.getAvatarUrl();
        BuglyLogger.debug("avatar url: " + avatarUrl);

        // On a cache miss an entry is built from the message. Incoming rows keep the message's own
        // nickname and avatar URL. Outgoing rows take the user's avatar from UserInfoHelper, and
        // selfNickname when it is set.
        ChatGroupMemberInfo member = memberCache.get(from);
        if(member == null){
            String nickname = msg.getNickname();
            // Set own avatar and nickname
            if(!msg.isReceive()){
                avatarUrl = UserInfoHelper.getAvatarUrl(context);
                if(!TextUtils.isEmpty(selfNickname)){
                    nickname = selfNickname;
                }
            }

            member = new ChatGroupMemberInfo(nickname, avatarUrl);
            memberCache.put(from, member);
        }

        // 根据收发方向显示用户名
        final boolean isReceive = msg.getIsReceive();
        // Exactly one of the two name labels is visible: oppoUsername for incoming rows,
        // usernameText for the user's own.
        viewHolder.usernameText.setVisibility(isReceive ? View.GONE : View.VISIBLE);
        viewHolder.oppoUsername.setVisibility(isReceive ? View.VISIBLE : View.GONE);

        // 判断是否是接收方发来的消息
        if (isReceive) {
            viewHolder.oppoUsername.setText(member.nickName);
            viewHolder.selfLayout.setVisibility(View.GONE); // 自己的发言窗口，设置不显示
            viewHolder.oppoLayout.setVisibility(View.VISIBLE); // 设置对方的发言窗口
            boolean isRead = msg.getIsRead();
            viewHolder.unreadVoice.setVisibility(isRead ? View.GONE : View.VISIBLE); // 设置为可见 表示语音未读
            // A final copy lets the anonymous listener capture the holder. Because each bind
            // replaces the listener, a recycled row always acts on the message it currently shows.
            final ViewHolder finalViewHolder1 = viewHolder;
            viewHolder.oppoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 点击播放语音
                    LogUtil.e(SimpleClickListener.TAG, "onClick:" + msg.toString());
                    // Every tap builds a new handler from the message, the row's voice icon, the
                    // unread marker, this adapter and the context.
                    new VoiceMessageHandler(msg, finalViewHolder1.oppoVoice,
                            finalViewHolder1.unreadVoice, VoiceMessageAdapter.this,
                            context).onClick(arg0);
                }
            });

            String content = msg.getContent();
            // Without text, the bubble is padded with spaces so its width grows with the duration:
            // two spaces plus four per second, capped at ten seconds. A 3-second clip gives 14
            // spaces, a 25-second clip 42, and a zero duration only 2.
            if(!TextUtils.isEmpty(content)) {
                viewHolder.oppoText.setText(content);
            }else{
                StringBuffer contentBuffer = new StringBuffer("  ");
                for(int i=0; i<msg.getDuration() && i<10; ++i){
                    contentBuffer.append("    ");
                }
                viewHolder.oppoText.setText(contentBuffer.toString());
            }

            int state = msg.getState();
            // Only state 3 hides the receive-state icon; every other state shows it.
            if (state != 3) {
                viewHolder.receiveState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.receiveState.setVisibility(View.GONE);
            }

            // A non-zero duration is shown followed by two apostrophes, so 5 becomes 5''.
            if (msg.getDuration() == 0) {
                viewHolder.oppoDuration.setVisibility(View.GONE); // 设置不显示时长
            } else {
                viewHolder.oppoDuration.setVisibility(View.VISIBLE);
                viewHolder.oppoDuration.setText(msg.getDuration() + "''");
            }

            // 长按删除
            viewHolder.oppoText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    confirmDelete(msg);
                    return true;
                }
            });
        } else { // 自己
            viewHolder.usernameText.setText(member.nickName);
            viewHolder.selfLayout.setVisibility(View.VISIBLE);// 设置自己发言框可见
            viewHolder.oppoLayout.setVisibility(View.GONE); // 设置对方发言框不可见
            // Null content becomes an empty string, so a recycled row does not keep the previous
            // message's text.
            if (msg.getContent() != null) {
                viewHolder.selfText.setText(msg.getContent());// 自己发言框的内容
            } else {
                viewHolder.selfText.setText("");// 自己发言框的内容
            }

            // 判断消息发送状态
            int state = msg.getState();
            // Only state 1 shows the sending indicator; every other state hides it.
            if (state == 1) { // 正在发送中
                viewHolder.sendState.setVisibility(View.VISIBLE);
            } else { // 若发送成功，不显示正在发送框
                viewHolder.sendState.setVisibility(View.GONE);
            }
            if (msg.getDuration() == 0) { // 当时长为0时，不显示播放动画
                viewHolder.selfVoice.setVisibility(View.GONE);
                viewHolder.selfDuration.setVisibility(View.GONE);
                if(state == 1){
                    // 消息发送中，点击文字时不显示播放动画
                    final ViewHolder finalViewHolder2 = viewHolder;
                    viewHolder.selfText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new VoiceMessageHandler(msg, finalViewHolder2.selfVoice,
                                    finalViewHolder2.unreadVoice, VoiceMessageAdapter.this,
                                    context).onClick(v);
                        }
                    });
                }else{
                    // Clearing matters because a recycled row may still carry a listener from a
                    // message bound earlier.
                    viewHolder.selfText.setOnClickListener(null);
                }

            } else {
                //如果不等于0 则是语音
                viewHolder.selfVoice.setVisibility(View.VISIBLE);
                // A non-zero duration shows the icon and label, and a tap hands the message to a
                // new handler along with the self-side voice icon.
                viewHolder.selfDuration.setVisibility(View.VISIBLE);
                viewHolder.selfDuration.setText(msg.getDuration() + "''"); // 显示时长
                final ViewHolder finalViewHolder3 = viewHolder;
                viewHolder.selfText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e(SimpleClickListener.TAG, "onClick:" + msg.toString());
                        new VoiceMessageHandler(msg, finalViewHolder3.selfVoice,
                                finalViewHolder3.unreadVoice, VoiceMessageAdapter.this,
                                context).onClick(view);
                    }
                });
            }

            // 长按删除
            viewHolder.selfText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    confirmDelete(msg);
                    return true;
                }
            });
        }

        // Load avatar image
        ImageView avatarView = isReceive ? viewHolder.oppoAvatar : viewHolder.selfAvatar;
        // isReceive picks the avatar view and also serves as the robot flag that selects the
        // placeholder in loadAvatar.
        loadAvatar(avatarView, member.avatarUrl, isReceive);

        // 显示时间
        long timeInterval = 30000;
        // The timestamp shows on the first row and whenever the gap to the previous message
        // exceeds 30000 ms. With the previous message at 100000, a time of 120000 (gap 20000)
        // hides it and 145000 (gap 45000) shows it. A previous time of 0 makes the gap the whole
        // timestamp, so the label shows.
        long time = msg.getTime();
        if (time != 0) { // 时间!=0 表示有时间 显示时间框
            if (position == 0) {
                viewHolder.timeText.setText(TextHelper.formatDateTime(msg.getTime()));
                viewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                // 获取两条相邻的消息时间差
                long currentTimeInterval = messages.get(position).getTime()
                        - (messages.get(position - 1)).getTime();

                // A gap of exactly 30000 ms still hides the time; only a strictly larger gap shows
                // it.
                if (currentTimeInterval <= timeInterval) {
                    viewHolder.timeText.setVisibility(View.GONE);
                } else {
                    //时间超过30秒，显示时间
                    viewHolder.timeText.setText(TextHelper.formatDateTime(msg.getTime()));
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                }
            }
        } else { // 否则时间等于0 不显示时间
            viewHolder.timeText.setText("");
        }
        return convertView;
    }

    /**
     * Holds the row's child views found at inflation, so rebinding a recycled row needs no further
     * lookups.
     */
    class ViewHolder {
        ImageView unreadVoice; // 未读语音标识
        ImageView oppoVoice; // 对方语音标识
        ImageView selfVoice; // 自己语音标识
        TextView oppoText; // 对方文本内容
        TextView selfText; // 自己文本内容
        TextView timeText; // 时间内容
        LinearLayout oppoLayout; // 对方图片和内容布局
        LinearLayout selfLayout; // 自己图片和内容布局
        ImageView sendState; // 发送状态
        ImageView receiveState; // 接收状态
        TextView oppoDuration; // 对方语音时长
        TextView selfDuration; // 自己语音时长
        TextView usernameText; // 用户名
        /**
         * One avatar view per side; each bind loads only the one matching the message direction.
         */
        ImageView selfAvatar;
        ImageView oppoAvatar;
        /**
         * Shows the sender nickname on incoming rows; usernameText carries the nickname on the
         * user's own rows.
         */
        TextView oppoUsername;

    }
}
