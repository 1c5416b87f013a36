package com.rallarix.rs10;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatVoiceMsg;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupInviteReply;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.robot.entity.GroupRobotRemoveResp;
import com.rallarix.robot.entity.GroupUserRemoveResp;
import com.rallarix.robot.entity.InviteInfo;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.RespAddRobot;
import com.rallarix.robot.entity.RespChatMsg;
import com.rallarix.robot.net.ChatListener;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.activity.GroupUserInviteActivity;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.UnreadCountStore;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.wrapper.InviteWrapper;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatManager {
    private static final String TAG = GroupChatManager.class.getSimpleName();
    private static GroupChatManager instance;
    private List<GroupEventListener> memberListeners;
    private List<GroupChangeListener> refreshListeners;
    private List<InviteReplyListener> inviteListeners;
    private List<Long> groupIds;
    private Context context;
    private Map<Long, VoiceCallback> voiceCallbacks;
    private VoiceMessageManager voiceMessageDao;
    private Map<Long, Integer> groupNotifyStates;
    private NewMessageListener offlineListener;
    private long userId;
    private boolean notifyEnabled = true;

    private GroupChatManager() {
    }

    public static GroupChatManager getInstance() {
        if (instance == null) {
            synchronized (GroupChatManager.class) {
                if (instance == null) {
                    instance = new GroupChatManager();
                }
            }
        }
        return instance;
    }

    private ChatListener chatListener = new ChatListener() {

        @Override
        public void onGroupInviteReply(GroupInviteReply replyMsg) {
            LogUtil.e(TAG, "onInviteReply" + replyMsg);
            if (inviteListeners != null && inviteListeners.size() != 0) {
                for (InviteReplyListener l : inviteListeners) {
                    l.onInviteReply(replyMsg);
                }
            }
            notifyRefreshListeners();
            ToastUtil.show(context,
                    context.getResources().getString(replyMsg.getState() == 1 ? R.string.join_chat_group : R.string
                            .reject_join_chat_group, replyMsg.getInvited_name(), replyMsg.getGroup_name()));
        }


        @Override
        public void onRobotAdded(RespAddRobot respAddRobot) {
            LogUtil.e(TAG, "onGroupUserAdded" + respAddRobot.getGroupName() + "," + respAddRobot.getRobotNickName());
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupUserAdded(respAddRobot);
                }
            }
            notifyRefreshListeners();
        }

        @Override
        public void onInvite(InviteInfo info) {
            LogUtil.e(TAG, "onInvite");
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, GroupUserInviteActivity.class);
            intent.putExtra("info", info);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) info.getGid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String text = "";
            if (info.getType() == 0) {
                text = context.getString(R.string.invite_to_group, info.getInvite_name(), info.getGroup_name());
            } else if (info.getType() == 1) {
                text = context.getString(R.string.request_to_group, info.getInvite_name(), info.getGroup_name());
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.app_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                            .setContentTitle(context.getResources().getString(R.string.invite_notification_title))
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            mNotificationManager.notify((int) info.getGid(), mBuilder.build());
            EventBus.getDefault().post(new InviteWrapper(info));
            notifyNewMessage();
        }

        @Override
        public void onChatVoice(final ChatVoiceMsg voiceMsg) {
            LogUtil.e(TAG, "onMessageReceive");
            if (!groupNotifyStates.containsKey(voiceMsg.getGid()) || groupNotifyStates.get(voiceMsg.getGid()) != 1) {
                final String location = TextHelper.buildRecordPath(voiceMsg.getUri());
                final VoiceMessage voiceMessage = new VoiceMessage();
                voiceMessage.setUser(userId + "");
                voiceMessage.setFrom(voiceMsg.getId() + "");
                voiceMessage.setTime(System.currentTimeMillis());
                voiceMessage.setGroup(voiceMsg.getGid());
                voiceMessage.setIsReceive(true);
                voiceMessage.setIsRead(false);
                voiceMessage.setIndex(voiceMsg.getI());
                voiceMessage.setLocation(location);
                voiceMessage.setContent(voiceMsg.getText());
                voiceMessage.setUrl(voiceMsg.getUri());
                voiceMessage.setState(4);
                voiceMessage.setAvatarUrl(voiceMsg.getCompleteIconUri());
                voiceMessage.setNickname(voiceMsg.getNickname());
                voiceMessage.setDuration((int) ((voiceMsg.getDuration() + 500L) / 1000L));
                final long localId = voiceMessageDao.saveMessage(voiceMessage);
                File qq = new File(AppConstants.voicePath);
                if (!qq.exists()) {
                    qq.mkdirs();
                }
                File voiceFile = new File(location);
                SDKhelper.getInstance().downloadVoice(voiceMsg.getUri(), voiceFile, new RequestCallback() {
                    @Override
                    public void onResponse(Object result) {
                        VoiceMessage message = voiceMessageDao.updateState(localId, 3);
                        if (!voiceCallbacks.isEmpty() && voiceCallbacks.containsKey(voiceMsg.getGid())) {
                            VoiceCallback callback = voiceCallbacks.get(voiceMsg.getGid());
                            List<VoiceMessage> voiceMessages = new ArrayList<>();
                            voiceMessages.add(message);
                            callback.onVoiceMessages(voiceMessages);
                        } else {
                            addUnread(voiceMsg.getGid(), 1);
                            notifyRefreshListeners();
                            notifyNewMessage();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, "downloadVoice fail " + errorCode + " " + errorMsg);
                        VoiceMessage message = voiceMessageDao.updateState(localId, 4);
                        if (!voiceCallbacks.isEmpty() && voiceCallbacks.containsKey(voiceMsg.getGid())) {
                            VoiceCallback callback = voiceCallbacks.get(voiceMsg.getGid());
                            List<VoiceMessage> voiceMessages = new ArrayList<>();
                            voiceMessages.add(message);
                            callback.onVoiceMessages(voiceMessages);
                        } else {
                            addUnread(voiceMsg.getGid(), 1);
                            notifyRefreshListeners();
                            notifyNewMessage();
                        }
                    }
                });
            }
        }

        @Override
        public void onGroupRobotRemoved(GroupRobotRemoveResp groupRobotRemoveResp) {
            LogUtil.e(TAG, "onGroupRobotRemoved:" + groupRobotRemoveResp);
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupRobotRemoved(groupRobotRemoveResp);
                }
            }
            notifyRefreshListeners();

            ToastUtil.show(context, context.getString(R.string.exit_group,
                    groupRobotRemoveResp.getRobotNickName(),
                    groupRobotRemoveResp.getGroupName()));
        }

        @Override
        public void onGroupUserRemoved(GroupUserRemoveResp groupUserRemoveResp) {
            LogUtil.e(TAG, "onGroupUserRemoved:" + groupUserRemoveResp);
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupUserRemoved(groupUserRemoveResp);
                }
            }
            notifyRefreshListeners();

            if (UserInfoHelper.getUserId(context) == groupUserRemoveResp.getId()) {
                ToastUtil.show(context, context.getResources().getString(R.string.you_are_removed_from_chat_group)
                        + groupUserRemoveResp.getGroupName());
            } else {
                ToastUtil.show(context, context.getString(R.string.exit_group,
                        groupUserRemoveResp.getUserNickName(),
                        groupUserRemoveResp.getGroupName()));
            }
        }


        @Override
        public void onGroupInfo(GroupInfo groupInfo) {
            LogUtil.e(TAG, "onGroupNameUpdated" + groupInfo);
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupNameUpdated(groupInfo);
                }
            }
            notifyRefreshListeners();
        }

        @Override
        public void onGroupUserJoined(JoinGroupUser user) {
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupUserJoined(user);
                }
            }
            notifyRefreshListeners();
        }

        @Override
        public void onGroupStatus(long gid, String groupName) {
            LogUtil.e(TAG, "onGroupDissolved" + gid);
            dissolveGroup(gid);
            if (memberListeners != null && memberListeners.size() != 0) {
                for (GroupEventListener l : memberListeners) {
                    l.onGroupDissolved(gid, groupName);
                }
            }
            ToastUtil.show(context, context.getString(R.string.group_dissolve, groupName));

        }
    };

    private void addUnread(long gid, int offset) {
        int unread = UnreadCountStore.getUnread(context, gid + "", 0);
        UnreadCountStore.putUnread(context, gid + "", unread + offset);
    }

    private void loadOfflineMsg(final long grpId, long startIndex) {
        LogUtil.e(TAG, "getOfflineMsg index " + startIndex + ",gid " + grpId);
        SDKhelper.getInstance().queryOfflineMsg(startIndex, grpId, new RequestCallback() {
            @Override
            public void onResponse(Object result) {
                RespChatMsg respChatMsg = (RespChatMsg) result;
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type listType = new TypeToken<ArrayList<ChatVoiceMsg>>() {
                }.getType();
                List<ChatVoiceMsg> offlineMsg = gson.fromJson(respChatMsg.getSmalltalk_messages(), listType);

                LogUtil.e(TAG, "queryOfflineMsg:" + offlineMsg);
                LogUtil.e(TAG, "respChatMsg.getOfflineMsgNum():" + respChatMsg.getOfflineMsgNum());
                if (null == offlineMsg || offlineMsg.size() == 0) {
                    groupNotifyStates.put(grpId, 0);
                    return;
                }
                notifyNewMessage();
                File qq = new File(AppConstants.voicePath);
                if (!qq.exists()) {
                    qq.mkdirs();
                }
                final List<VoiceMessage> voiceMessages = new ArrayList<>();
                for (final ChatVoiceMsg chatVoiceMsg : offlineMsg) {
                    final String location = TextHelper.buildRecordPath(chatVoiceMsg.getUri());
                    VoiceMessage voiceMessage = new VoiceMessage();
                    voiceMessage.setUser(userId + "");
                    voiceMessage.setFrom(chatVoiceMsg.getId() + "");
                    voiceMessage.setTime(chatVoiceMsg.getTime().getTime());
                    if (chatVoiceMsg.getText() != null) {
                        voiceMessage.setContent(chatVoiceMsg.getText());
                    } else {
                        voiceMessage.setContent("");
                    }
                    voiceMessage.setUrl(chatVoiceMsg.getUri());
                    voiceMessage.setGroup(chatVoiceMsg.getGid());
                    voiceMessage.setIsReceive(true);
                    voiceMessage.setIsRead(false);
                    voiceMessage.setLocation(location);
                    voiceMessage.setIndex(chatVoiceMsg.getI());
                    voiceMessage.setTime(System.currentTimeMillis());
                    voiceMessage.setAvatarUrl(chatVoiceMsg.getCompleteIconUri());
                    voiceMessage.setNickname(chatVoiceMsg.getNickname());
                    final long localId = voiceMessageDao.saveMessage(voiceMessage);
                    File voiceFile = new File(location);
                    SDKhelper.getInstance().downloadVoice(chatVoiceMsg.getUri(), voiceFile, new RequestCallback() {
                        @Override
                        public void onResponse(Object result) {
                            voiceMessageDao.updateState(localId, 3);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            LogUtil.e(TAG, "downloadVoice fail " + errorCode + " " + errorMsg);
                            voiceMessageDao.updateState(localId, 4);
                        }
                    });
                    if (!voiceCallbacks.isEmpty() && voiceCallbacks.containsKey(grpId)) {
                        voiceMessages.add(voiceMessage);
                    }
                }
                int num = Integer.parseInt(respChatMsg.getOfflineMsgNum());
                if (!voiceCallbacks.isEmpty() && voiceCallbacks.containsKey(grpId)) {
                    if (voiceMessages != null && voiceMessages.size() != 0) {
                        VoiceCallback callback = voiceCallbacks.get(grpId);
                        callback.onVoiceMessages(voiceMessages);
                        LogUtil.e(TAG, "voiceMessages.size:" + voiceMessages.size());
                    }
                } else {
                    addUnread(grpId, offlineMsg.size());
                }
                // More messages remain on the server: continue from the highest stored index
                if (num > 20) {
                    long max = VoiceMessageManager.getInstance().getMaxIndex(grpId);
                    loadOfflineMsg(grpId, max);
                } else {
                    groupNotifyStates.put(grpId, 0);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "offline fail" + errorCode + errorMsg);
            }
        });
    }

    private void notifyNewMessage() {
        if (offlineListener == null) return;
        if (notifyEnabled) {
            offlineListener.onNewMessage();
            UnreadCountStore.putAllUnread(context, UserInfoHelper.getUserId(context) + "", 1);
        }
    }

    private void clearNewMessageFlag() {
        UnreadCountStore.putAllUnread(context, UserInfoHelper.getUserId(context) + "", 0);
    }

    public void addGroup(long gid) {
        if (!groupIds.contains(gid)) {
            groupIds.add(gid);
        }
        notifyRefreshListeners();
    }

    public void init(Context context) {
        this.context = context;
        SDKhelper.getInstance().registerChatListener(chatListener);
        voiceMessageDao = VoiceMessageManager.getInstance();
        userId = SharePreUtil.getLong(this.context, "usr_id", 0L);
        voiceCallbacks = new HashMap<>();
        groupNotifyStates = new HashMap<>();
        groupIds = new ArrayList<>();
        inviteListeners = new ArrayList<>();
        memberListeners = new ArrayList<>();
        refreshListeners = new ArrayList<>();
        SDKhelper.getInstance().registerSocketConnListener(new RequestCallback() {
            @Override
            public void onResponse(Object result) {
                LogUtil.e(TAG, "login");
                loadAllOfflineMsg();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
        SDKhelper.getInstance().queryChatGroup(new RequestCallback() {
            @Override
            public void onResponse(Object result) {
                List<GroupMemberInfo> list = (List<GroupMemberInfo>) result;
                if (list != null) {
                    for (final GroupMemberInfo groupMemberInfo : list) {
                        groupIds.add(groupMemberInfo.getGid());
                        groupNotifyStates.put(groupMemberInfo.getGid(), 1);
                        long index = VoiceMessageManager.getInstance().getMaxIndex(groupMemberInfo.getGid());
                        loadOfflineMsg(groupMemberInfo.getGid(), index);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    public void clearUnread(Context context, long gid) {
        UnreadCountStore.putUnread(context, gid + "", 0);
    }

    public void addMemberListener(GroupEventListener listener) {
        if (memberListeners != null && !memberListeners.contains(listener)) {
            memberListeners.add(listener);
        }
    }

    public void addInviteListener(InviteReplyListener listener) {
        if (inviteListeners != null && !inviteListeners.contains(listener)) {
            inviteListeners.add(listener);
        }
    }

    public void removeInviteListener(InviteReplyListener listener) {
        if (inviteListeners != null && inviteListeners.contains(listener)) {
            inviteListeners.remove(listener);
        }
    }

    public void registerVoiceCallback(VoiceCallback callback, long gid) {
        if (voiceCallbacks != null && !voiceCallbacks.containsKey(gid)) {
            voiceCallbacks.put(gid, callback);
        }
    }

    public void addRefreshListener(GroupChangeListener listener) {
        if (refreshListeners != null && !refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public void setNewMessageListener(NewMessageListener listener) {
        this.offlineListener = listener;
    }

    public void loadAllOfflineMsg() {
        if (groupIds != null && groupIds.size() != 0) {
            for (Long groupId : groupIds) {
                loadOfflineMsg(groupId, VoiceMessageManager.getInstance().getMaxIndex(groupId));
            }
        }
    }

    public void appendGroup(long gid) {
        groupIds.add(gid);
        notifyRefreshListeners();
    }

    public void removeMemberListener(GroupEventListener listener) {
        if (memberListeners != null && memberListeners.contains(listener)) {
            memberListeners.remove(listener);
        }
    }

    public void removeRefreshListener(GroupChangeListener listener) {
        if (refreshListeners != null && refreshListeners.contains(listener)) {
            refreshListeners.remove(listener);
        }
    }

    public int getUnreadCount(long groupId) {
        return UnreadCountStore.getUnread(context, groupId + "", 0);
    }

    public void release() {
        SDKhelper.getInstance().removeChatListener(chatListener);
        voiceCallbacks = null;
        groupIds = null;
        inviteListeners = null;
        memberListeners = null;
        refreshListeners = null;
        instance = null;
    }

    public void unregisterVoiceCallback(long gid) {
        if (voiceCallbacks != null && voiceCallbacks.containsKey(gid)) {
            voiceCallbacks.remove(gid);
        }
    }

    public boolean hasNewMessage() {
        return UnreadCountStore.getAllUnread(context, UserInfoHelper.getUserId(context) + "", 0) != 0;
    }

    public void notifyRefreshListeners() {
        if (refreshListeners != null && refreshListeners.size() != 0) {
            for (GroupChangeListener l : refreshListeners) {
                l.onGroupChanged();
            }
        }
        if (context == null) return;
        Intent intent = new Intent("group_member_changed");
        context.sendBroadcast(intent);
    }

    public void dissolveGroup(long gid) {
        LogUtil.e(TAG, "dissolveGroup " + gid);
        if (groupIds.contains(gid)) {
            groupIds.remove(gid);
        }
        if (!voiceCallbacks.isEmpty() && voiceCallbacks.containsKey(gid)) {
            voiceCallbacks.remove(gid);
        }
        VoiceMessageManager.getInstance().deleteByGroup(gid);
        notifyRefreshListeners();
    }

    public void clearNewMessageListener() {
        offlineListener = null;
    }

    public void enableNotify() {
        notifyEnabled = true;
    }

    public void disableNotify() {
        notifyEnabled = false;
        clearNewMessageFlag();
    }

    public interface InviteReplyListener {
        void onInviteReply(GroupInviteReply groupInviteReply);
    }

    public interface GroupEventListener {
        void onGroupUserAdded(RespAddRobot respAddRobot);

        void onGroupRobotRemoved(GroupRobotRemoveResp groupRobotRemoveResp);

        void onGroupUserRemoved(GroupUserRemoveResp groupUserRemoveResp);

        void onGroupNameUpdated(GroupInfo groupInfo);

        void onGroupUserJoined(JoinGroupUser user);

        void onGroupDissolved(long gid, String groupName);
    }

    public interface VoiceCallback {
        void onVoiceMessages(List<VoiceMessage> callback);
    }

    public interface NewMessageListener {
        void onNewMessage();
    }

    public interface GroupChangeListener {
        void onGroupChanged();
    }
}
