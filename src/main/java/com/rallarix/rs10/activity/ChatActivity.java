/*
 * Shows one group's voice chat history and sends new messages as voice, either recorded with the
 * push-to-talk button or typed text turned into speech. An outgoing message is saved to the local
 * store with state 0 and added to the list through the handler. It is then converted and uploaded
 * on a background thread, and its stored state becomes 2 on success or 1 on failure before the
 * list entry is replaced. The shared messages list is rebound to the adapter after every change:
 * sends and incoming batches append to it, updates replace entries by id, and pull-to-refresh puts
 * older messages in front. initData uses the adapter and list view that findViews creates.
 */
package com.rallarix.rs10.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatGroupUserInfo;
import com.rallarix.robot.entity.ChatGroupUserResp;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupRobotRemoveResp;
import com.rallarix.robot.entity.GroupUserRemoveResp;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.RespAddRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.SpeechManager;
import com.rallarix.rs10.adapter.VoiceMessageAdapter;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BackgroundExecutor;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.rs10.view.VoiceMessageHandler;
import com.rallarix.rs10.view.VoiceRecorderView;
import com.rallarix.rs10.wrapper.PlaceholderWrapper;
import com.rallarix.y10.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseBarActivity implements SwipeRefreshLayout.OnRefreshListener, CustomAppBar.OnMoreClickListener2 {
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Built in findViews on the list that exists at that moment; because the list object is later
     * replaced, every change reaches the screen through setMessages.
     */
    private VoiceMessageAdapter adapter;
    /**
     * Ordered oldest first. initData and onRefresh assign a new list object, so code reads this
     * field each time rather than keeping its own reference.
     */
    private List<VoiceMessage> messages;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private VoiceMessageManager messageDao;

    /**
     * Read from preferences; 0 is treated as not logged in and closes the screen in initViews.
     */
    private long userId;
    /**
     * Filters group events and keys the voice callback registration, the unread reset and the
     * unregistration in onDestroy.
     */
    private long groupId;
    private String groupName;
    /**
     * Group-specific nickname filled by loadMemberInfo; while it is null, getSenderName falls back
     * to the user's general nickname.
     */
    private String nickname;

    // 录音
    private TextView speakButton;
    // 文字输入
    private ImageView switchButton;
    // string输入框
    private EditText inputText;
    // 文字输入区域
    private LinearLayout textLayout;
    // 音频
    private VoiceRecorderView voiceRecorder;
    // send button
    private View sendButton;
    // tts asre
    private SpeechManager voiceSynthesizer;
    // app bar2

    private InputMethodManager inputMethodManager;

    /**
     * Codes: 20 only rebinds the list, 21 also scrolls smoothly to the last row and clears the
     * text box after a send, and 22 jumps to the last row without animation. The handler is
     * created when the activity is constructed, so posts from background sends are handled on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {//only refresh
                adapter.setMessages(messages);
            } else if (msg.what == 21) {
                adapter.setMessages(messages);
                listView.smoothScrollToPosition(messages.size() - 1);
                inputText.setText("");
            } else if (msg.what == 22) {//the first time refresh
                adapter.setMessages(messages);
                listView.setSelection(messages.size() - 1);
            }
        }
    };

    /**
     * Only dissolution and renaming of this group change the screen; the other member events are
     * received and ignored.
     */
    private GroupChatManager.GroupEventListener groupListener = new GroupChatManager.GroupEventListener() {
        @Override
        public void onGroupDissolved(long groupId, String groupName) {
            // Events carry a group id, so dissolving some other group does not close this chat.
            if (groupId == ChatActivity.this.groupId) {
                finish();
            }
        }

        @Override
        public void onGroupNameUpdated(GroupInfo groupInfo) {
            if (groupInfo.getGid() == groupId) {
                groupName = groupInfo.getGroup_name();
                refreshTitle();
            }
        }

        @Override
        public void onGroupUserAdded(RespAddRobot respAddRobot) {

        }

        @Override
        public void onGroupUserRemoved(GroupUserRemoveResp groupUserRemoveResp) {

        }

        @Override
        public void onGroupRobotRemoved(GroupRobotRemoveResp groupRobotRemoveResp) {

        }

        @Override
        public void onGroupUserJoined(JoinGroupUser joinGroupUser) {

        }
    };

    /**
     * Registered only after messages is created, so the null check covers a callback that arrives
     * after the list is gone. Each incoming batch is appended and then posted as 22.
     */
    private GroupChatManager.VoiceCallback messageListener = new GroupChatManager.VoiceCallback() {
        @Override
        public void onVoiceMessages(List<VoiceMessage> list) {
            LogUtil.e(TAG, "onMessageReceived");
            if (messages != null) {
                messages.addAll(list);
                handler.sendEmptyMessage(22);
            }
        }
    };

    /**
     * Swaps the button label between press and release states, then passes every touch to the
     * recorder, whose return value decides whether the touch is consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.e(TAG, "mSpeakBT onTouch");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    speakButton.setText(R.string.release_to_temination);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    speakButton.setText(R.string.press_to_speak);
                    break;
            }

            // A finished recording is handled off the touch thread: the message is stored first
            // with empty text, then the file goes to speech recognition. Both outcomes still
            // upload, on success with the recognized text and returned file, on error with empty
            // text and the original recording.
            return voiceRecorder.handleTouch(v, event, new VoiceRecorderView.VoiceRecordListener() {
                @Override
                public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                    LogUtil.e(TAG, "onVoiceRecordComplete");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final long msgId = sendVoiceMessage("", TextHelper.toAmrPath(voiceFilePath), voiceTimeLength);
                                LogUtil.e(TAG, "msgId:" + msgId);
                                voiceSynthesizer.recognize(voiceFilePath, new SpeechManager.SpeechCallback() {
                                    @Override
                                    public void onSuccess(String result, String file2) {
                                        sendVoiceToServer(msgId, result, file2);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorInfo) {
                                        sendVoiceToServer(msgId, "", voiceFilePath);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }
    };

    /**
     * 发语音
     */
    private long sendVoiceMessage(String message, String location, int duration) {
        String path = TextHelper.toAmrPath(location);
        VoiceMessage voiceMessage = new VoiceMessage();
        voiceMessage.setUser(userId + "");
        voiceMessage.setFrom(userId + "");
        voiceMessage.setTime(System.currentTimeMillis());
        voiceMessage.setGroup(groupId);
        voiceMessage.setState(0);
        voiceMessage.setIsReceive(false);
        voiceMessage.setContent(message);
        voiceMessage.setLocation(path);
        voiceMessage.setDuration(duration);
        voiceMessage.setNickname(getSenderName());
        voiceMessage.setAvatarUrl(UserInfoHelper.getAvatarUrl(this));
        // Storing before any upload lets the row appear at once and keeps it, marked failed, if
        // the send does not go through.
        long id = messageDao.saveMessage(voiceMessage);
        // The list change and code 21 are posted to the handler because both callers run this on a
        // background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                messages.add(voiceMessage);
                handler.sendEmptyMessage(21);
            }
        });
        return id;
    }

    /**
     * 发送给远程服务器
     *
     * @param location pcm路径
     */
    private void sendVoiceToServer(final long msgId, final String message, String location) {
        try {
            FileUtils.writeAmrFromPath(location, TextHelper.toAmrPath(location));
            new File(location).delete();//删除
            final VoiceMessage voiceMessage = messageDao.updateContent(msgId, message, 0);
            if (voiceMessage != null) {
                updateMessage(voiceMessage);
                // The upload callbacks set state 2 on success and 1 on failure, then replace the
                // list entry so the row shows the new state.
                SDKhelper.getInstance().chatSendMsg(groupId, message, voiceMessage.getLocation(), new RequestCallback() {
                    @Override
                    public void onResponse(Object response) {
                        VoiceMessage msg = messageDao.updateState(msgId, 2);
                        updateMessage(msg);
                        LogUtil.e(TAG, "chatSendMsg success");
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        VoiceMessage msg = messageDao.updateState(msgId, 1);
                        updateMessage(msg);
                        LogUtil.e(TAG, "chatSendMsg fail:" + errorCode + "," + errorInfo);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during conversion or storage marks the message failed with state 1.
            e.printStackTrace();
            VoiceMessage msg = messageDao.updateState(msgId, 1);
            updateMessage(msg);
        }
    }

    /**
     * 更新message
     */
    private void updateMessage(final VoiceMessage msg) {
        int index = -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getId() == msg.getId()) {
                index = i;
                break;
            }
        }

        LogUtil.e(TAG, "setListData index :" + index);
        if (index != -1) {
            messages.set(index, msg);
            handler.sendEmptyMessage(20);
        }
    }

    /**
     * 发文字
     */
    private void sendTextMessage(final String message) {
        //把文字转成语音并发送
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The pcm path goes to the synthesizer, while the stored record points at its amr
                // counterpart, which exists only after synthesis and conversion succeed.
                String path = AppConstants.voicePath + "/" + buildFileName("text");
                final long msgId = sendVoiceMessage(message, TextHelper.toAmrPath(path), 0);
                LogUtil.e(TAG, "tts " + path + "," + message);
                voiceSynthesizer.synthesize(buildSpokenText(message), path, new SpeechManager.SpeechCallback() {
                    @Override
                    public void onSuccess(String text, String file) {
                        final String newFilePath = TextHelper.toAmrPath(file);
                        try {
                            FileUtils.writeAmrFromPath(file, newFilePath);
                            new File(file).delete();
                            SDKhelper.getInstance().chatSendMsg(groupId, message, newFilePath, new RequestCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    LogUtil.e(TAG, "chatSendMsg " + text + "," + newFilePath);
                                    VoiceMessage voiceMessage = messageDao.updateState(msgId, 2);
                                    updateMessage(voiceMessage);
                                }

                                @Override
                                public void onFail(int errorCode, String errorInfo) {
                                    LogUtil.e(TAG, "chatSendMsg fail " + errorCode + "," + errorInfo);
                                    VoiceMessage voiceMessage = messageDao.updateState(msgId, 1);
                                    updateMessage(voiceMessage);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            VoiceMessage voiceMessage = messageDao.updateState(msgId, 1);
                            updateMessage(voiceMessage);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        VoiceMessage msg = messageDao.updateState(msgId, 1);
                        updateMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * The parts are joined with no separator, so any spacing has to come from the say string
     * itself.
     */
    @NonNull
    private String buildSpokenText(String message) {

        // 发言人昵称 + "说" + 内容
        StringBuilder sb = new StringBuilder();
        sb.append(getSenderName());
        sb.append(getResources().getString(R.string.say));
        sb.append(message);
        return sb.toString();
    }

    /**
     * Appends the current millisecond and the pcm extension; for example "text" at millisecond
     * 12345 gives text12345.pcm.
     */
    private String buildFileName(String file) {
        return file + System.currentTimeMillis() + ".pcm";
    }

    /**
     * Called during setup, on rename events and when the settings screen returns a new name.
     */
    private void refreshTitle() {
        appBar.setTitleText(groupName);
    }

    /**
     * Fetches this user's membership record in the group. On success its group nickname is used
     * for later sends, and the adapter gets the new self nickname and has its member cache
     * cleared. It is run at setup and again for each placeholder event.
     */
    private void loadMemberInfo() {
        SDKhelper.getInstance().queryUserInfoInChatGroup(userId, groupId, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                onUserInfoLoaded((ChatGroupUserResp) response);
            }

            public void onUserInfoLoaded(ChatGroupUserResp chatGroupUserResp) {
                // A response flagged unsuccessful leaves the nickname as it was; request failures
                // are only logged.
                if (chatGroupUserResp.isSuceess) {
                    ChatGroupUserInfo info = JsonUtils.fromJson(chatGroupUserResp.smalltalkUser, ChatGroupUserInfo.class);
                    nickname = info.getUser_group_nickname();
                    if (adapter != null) {
                        adapter.setSelfNickname(nickname);
                        adapter.clearMemberCache();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                BuglyLogger.debug("fail: " + errorInfo);
            }
        });
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        // Subscribes to incoming voice messages for this group, resets its unread count and
        // listens for group changes; onDestroy removes the subscription and the group listener.
        LogUtil.e(TAG, "mGroupId:" + groupId);
        GroupChatManager.getInstance().registerVoiceCallback(messageListener, groupId);
        GroupChatManager.getInstance().clearUnread(activity, groupId);
        GroupChatManager.getInstance().addMemberListener(groupListener);
    }

    private void initDatabase() {
        messageDao = VoiceMessageManager.getInstance();
    }

    private void initVoiceService() {
        // The shared speech engine is initialised with this activity each time the screen opens.
        voiceSynthesizer = SpeechManager.getInstance();
        voiceSynthesizer.init(this);
    }

    /**
     * Wires the input area. Send rejects empty text with a toast, the switch toggles between
     * push-to-talk and text input and hides the keyboard when going back to voice, and the speak
     * button gets the recording touch handler.
     */
    private void findViews() {
        appBar.setControlBtnText(getText(R.string.setting) + "");
        refreshTitle();
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findView(R.id.lv);
        adapter = new VoiceMessageAdapter(this, messages);
        listView.setAdapter(adapter);

        speakButton = (TextView) findView(R.id.bt_speak);
        switchButton = (ImageView) findView(R.id.bt_switch);
        textLayout = (LinearLayout) findView(R.id.ll_text);
        sendButton = findView(R.id.bt_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = inputText.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(ChatActivity.this, getString(R.string.should_not_be_null));
                } else {
                    sendTextMessage(message);
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "mSwitchBT onClick");
                // The activated state flips on every tap, while the speak button's visibility
                // decides which mode to enter.
                switchButton.setActivated(!switchButton.isActivated());
                if (speakButton.getVisibility() == View.GONE) {
                    hideKeyboard();
                    textLayout.setVisibility(View.GONE);
                    speakButton.setVisibility(View.VISIBLE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                    speakButton.setVisibility(View.GONE);
                }
            }
        });

        // inputText is looked up after the send listener is attached, which works because the
        // listener only reads it when a click arrives.
        inputText = (EditText) findView(R.id.et_text);
        voiceRecorder = (VoiceRecorderView) findView(R.id.voice_recorder);
        speakButton.setOnTouchListener(touchListener);

    }

    /**
     * 昵称
     */
    private String getSenderName() {
        // Uses the group nickname once loadMemberInfo has set it; before that, the nickname stored
        // for the user is used.
        return nickname != null ? nickname : UserInfoHelper.getNickname(activity);
    }

    private void hideKeyboard() {
        // Skipped when the window's soft input mode is state hidden or when no view has focus,
        // since the window token comes from the focused view.
        if (!(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing preference yields 0, which the check below treats as not logged in.
        userId = SharePreUtil.getLong(this, "usr_id", 0l);
        groupId = getIntent().getExtras().getLong("gid");
        groupName = getIntent().getStringExtra("gname");

        if (userId == 0) {//未登录
            finish();
        } else {
            // Order matters: messages must exist before findViews builds the adapter on it. The
            // views and handler must exist before registerListeners lets incoming messages touch
            // them.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            messages = new ArrayList<>();
            initDatabase();
            initVoiceService();
            findViews();
            registerListeners();
            loadMemberInfo();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        int unread = getIntent().getIntExtra("unReadNum", 0);
        // Asks the store for up to unread + 5 messages before the current time for this group; for
        // example, 3 unread messages gives a limit of 8.
        this.messages = messageDao.queryRecentMessagesLimit(System.currentTimeMillis(), groupId, unread + 5);
        if (messages == null) {
            LogUtil.e(TAG, "mMsgList == null");
            messages = new ArrayList<>();
        } else {
            LogUtil.e(TAG, "mMsgList:" + messages.toString());
        }

        // Code 22 is queued, and the list is also bound and positioned directly, so the screen is
        // correct before the queued message runs.
        handler.sendEmptyMessage(22);
        adapter.setMessages(messages);
        listView.setSelection(messages.size() - 1);
    }


    /**
     * The settings screen opened by onMoreClick returns 3 with a new group name, and 4 closes this
     * chat as well; other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            groupName = data.getStringExtra("gname");
            refreshTitle();
        } else if (resultCode == 4) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops group events and incoming batches from reaching this
        // activity after it is destroyed.
        GroupChatManager.getInstance().unregisterVoiceCallback(groupId);
        GroupChatManager.getInstance().removeMemberListener(groupListener);
    }

    /**
     * Sticky, so an event posted before this screen subscribed is still delivered and triggers a
     * member reload.
     */
    @Subscribe(sticky = true)
    public void onEvent(PlaceholderWrapper wrapper) {
        //get member info
        loadMemberInfo();
    }

    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        Bundle b = new Bundle();
        b.putLong("gid", groupId);
        b.putString("gname", groupName);
        ActivityNavigator.startActivityWithBundle(this, ChatGroupSettingActivity.class, b, 10);
    }

    @Override
    protected void onPause() {
        // Stops voice playback when the screen is left, checking the static playing flag before
        // calling the current handler.
        super.onPause();
        if (VoiceMessageHandler.isPlaying) {
            VoiceMessageHandler.currentHandler.stopPlaying();
        }
    }

    /**
     * Pull-to-refresh anchors the query at the time of the first loaded message, or at the current
     * time when the list is empty. The results are placed in a new list in front of the current
     * messages. Example: if the first message has time 500, the query is anchored at 500 and its
     * results are shown above it.
     */
    @Override
    public void onRefresh() {
        LogUtil.e(TAG, "onRefresh");
        long timestamp;
        if (messages == null || messages.size() == 0) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = messages.get(0).getTime();
        }
        List<VoiceMessage> voiceMessages = messageDao.queryRecentMessages(timestamp, groupId);
        LogUtil.e(TAG, "voiceMessages.size:" + voiceMessages.size());
        List<VoiceMessage> tempMsg = new ArrayList<>();
        tempMsg.addAll(voiceMessages);
        tempMsg.addAll(messages);
        // The field now points at a new list, so the adapter has to be given it again below.
        messages = tempMsg;

        LogUtil.e(TAG, "mMsgList.size:" + messages.size());
        adapter.setMessages(messages);
        refreshLayout.setRefreshing(false);
    }
}
