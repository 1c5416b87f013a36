/*
 * Gives the app one shared entry point to a robot network client, obtained from RobotNetClient in
 * init(Context), so callers must run getInstance().init(ctx) before any other method, or the
 * client field is still null. Most methods pass their arguments and callback straight to that
 * client. A few add their own logic. connectSocket installs listeners after a successful login,
 * and controlRobot records the robot now under control, which those listeners later clear.
 * loginByPwd checks the phone number locally first, and chatSendMsg turns a voice file path into
 * its Base64 content before sending.
 */
package com.rallarix.robot;

import android.content.Context;
import android.content.Intent;

import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.ContentPushBean;
import com.rallarix.robot.entity.CustomInput;
import com.rallarix.robot.entity.HelpPictureResp;
import com.rallarix.robot.entity.HelpVideoEntity;
import com.rallarix.robot.entity.TextbookAlbumEntity;
import com.rallarix.robot.entity.TextbookGradeTabEntity;
import com.rallarix.robot.entity.TextbookSubjectTabEntity;
import com.rallarix.robot.entity.TextbookVersionTabEntity;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.ChatGroupUserResp;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.MarkInviteMessageAsReadReq;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.RecommendCategoryData;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.entity.Robot;
import com.rallarix.robot.entity.RobotCMD;
import com.rallarix.robot.entity.RobotContent;
import com.rallarix.robot.net.GroupEventListener;
import com.rallarix.robot.net.ProgressListener;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.robot.net.SocketDisconnectListener;
import com.rallarix.robot.net.socketclient.SocketClient2;
import com.rallarix.robot.utils.ImageUrlUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.TextUtil;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class SDKhelper {

    public static final int ROLE_GROUP_OWNER = 2;//群主
    public static final int ROLE_GROUP_ADMIN = 1;//管理员
    public static final int ROLE_GROUP_MEMBER = 0;//普通成员

    /**
     * 机器人聊天消息的监听
     */
    public interface RobotChatMsgListener {
        /**
         * Called by the net client for each chat message once the listener has been added through
         * registRobotChatMsgListener; this class never calls it itself.
         */
        void onRobotChatMsg(ChatMsg msg);
    }

    /**
     * 取消对本body的地控制
     */
    public interface RobotUncontrolListener {
        /**
         * connectSocket registers one of these after login so that mControlRobot is set back to
         * null when the net client reports that control has ended.
         */
        void onRobotUncontrol();
    }

    /**
     * Added and removed through registerRobotInfoChangeListener and removeRobotInfoChangeListener;
     * the Robot passed in comes from the net client.
     */
    public interface RobotInfoChangeListener {
        void onRobotInfoChange(Robot info);
    }

    /**
     * 远程控制多媒体的监听器
     */
    public interface RobotControlMediaListener {
        /**
         * Receives the MediaState sent when playback is controlled remotely; added and removed
         * through registRobotControlMediaListener and removeRobotControlMediaListener.
         */
        void onRobotControlMedia(MediaState mediaState);
    }

    public interface RobotContentChangeListener {
        /**
         * Added through registContentChangeListener; this class only hands the listener to the net
         * client and never invokes it.
         */
        void onContentChange(RobotContent content);
    }

    /**
     * 定时关机监听器
     */
    public interface RobotTimedShutdownListener {
        /**
         * Gets the CountDownEntity describing a timed shutdown; added through
         * registRobotTimedShutdownListener.
         */
        void onRobotTimedShutdown(CountDownEntity countDownEntity);
    }

    /**
     * 当前用户下线的监听
     */
    public interface BeOfflineListener {
        /**
         * Added through registerBeOfflineListener and removed through removeBeOfflineListener.
         */
        void onUserOffline();
    }

    /**
     * Log tag; chatSendMsg is the only method that logs with it.
     */
    private static final String TAG = SDKhelper.class.getSimpleName();
    /**
     * Robot under control. controlRobot sets it only when the request succeeds, and a failed
     * request leaves the old value in place. connectSocket's listeners reset it to null on an
     * uncontrol notice or a socket disconnect.
     */
    private Robot mControlRobot;

    /**
     * Private so that getInstance is the only way to create the object; the no-argument init it
     * calls does nothing, so the instance has no net client until init(Context) runs.
     */
    private SDKhelper() {
        this.init();
    }

    /**
     * Lazily created shared instance; null until getInstance is first called.
     */
    private static SDKhelper mInstance;

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. The inner
     * test, made while holding the class lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static SDKhelper getInstance() {
        if (mInstance == null) {
            synchronized (SDKhelper.class) {
                if (mInstance == null) {
                    mInstance = new SDKhelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Context exactly as passed to init(Context); listenIncomingCall sends broadcasts through it,
     * while the net client is given the application context instead.
     */
    private Context mContext;
    /**
     * Null until init(Context); every forwarding method dereferences it, so any call made before
     * init throws NullPointerException.
     */
    private RobotNetClient mNetManager;

    /**
     * Empty; only the private constructor calls it.
     */
    private void init() {

    }

    /**
     * Stores the caller's context, fetches the net client singleton and initialises it with the
     * application context derived from ctx.
     */
    public void init(Context ctx) {
        mContext = ctx;
        mNetManager = RobotNetClient.getInstance();
        mNetManager.init(ctx.getApplicationContext());
    }

    /**
     * Adds a SocketClient2 subclass to the net client. Both the invite and the cancel handler
     * stamp the same fixed action on the incoming intent and broadcast it, so a receiver
     * registered for that action gets both events. It can tell them apart only by the intent's
     * other content.
     */
    private void listenIncomingCall(final Context context){
        mNetManager.addSocketListener(new SocketClient2() {
            @Override
            public void videoInvited(Intent intent) {
                intent.setAction("com.rallarix.robotvideo");
                context.sendBroadcast(intent);
            }

            @Override
            public void videoInviteCancel(Intent intent) {
                intent.setAction("com.rallarix.robotvideo");
                context.sendBroadcast(intent);
            }
        });
    }
    /**
     * Logs in through the net client. On success it first registers an uncontrol listener, a
     * disconnect listener and the incoming-call broadcaster, and only then passes the result to
     * the caller, so those hooks are live before the caller reacts. Each successful call adds
     * another set, because none are removed here. On failure only the code and message are
     * forwarded. The callback is used without a null check.
     */
    public void connectSocket(long id, String uid, final RequestCallback callback) {
        mNetManager.login(id, uid, new RequestCallback() {
            @Override
            public void onResponse(Object obj) {
                SDKhelper.this.registerRobotUncontrolListener(new RobotUncontrolListener() {
                    @Override
                    public void onRobotUncontrol() {
                        SDKhelper.this.mControlRobot = null;
                    }
                });
                SDKhelper.this.mNetManager.addConnectionListener(new SocketDisconnectListener() {
                    @Override
                    public void onSocketDisconnect() {
                        SDKhelper.this.mControlRobot = null;
                    }
                });
                listenIncomingCall(mContext);
                callback.onResponse(obj);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });
    }

    //控制机器人, 成功后记录当前控制的机器人
    public void controlRobot(String robotId, final RequestCallback callback) {
        // On success the result is cast to Robot and stored before the caller is told. A different
        // result type throws ClassCastException inside the client's callback.
        mNetManager.controlRobot(robotId, new RequestCallback() {
            @Override
            public void onResponse(Object obj) {
                SDKhelper.this.mControlRobot = (Robot) obj;
                callback.onResponse(obj);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });
    }

    /**
     * 判断网络是否连接上
     */
    public boolean isConnected() {
        return mNetManager.isConnected();
    }

    /**
     * 查询机器人的信息
     */
    public void getRobotInfo(long robotId, final RequestCallback callback) {
        // Plain lookup by id; unlike controlRobot it does not touch mControlRobot.
        mNetManager.getRobotInfo(robotId, callback);
    }

    //软件升级
    public void downUpdateXml(RequestCallback downUpdateXml) {
        // Despite the method name, this forwards to the client's version query; the callback
        // receives whatever that query returns.
        mNetManager.queryVersion(downUpdateXml);
    }

    //下载apk文件
    public void downloadApk(String url, File savePath, ProgressListener listener, RequestCallback callback) {
        mNetManager.downloadApk(url, savePath, listener, callback);
    }

    //下载语音文件 宝宝语音
    public void downloadBabyVoice(String url, File savePath, RequestCallback callback) {
        // Same download path as downloadVoice; the only difference is the true flag passed to
        // downloadFile.
        mNetManager.downloadFile(true, url, savePath, callback);
    }

    //下载语音文件
    public void downloadVoice(String url, File savePath, RequestCallback callback) {
        mNetManager.downloadFile(false, url, savePath, callback);
    }

    //重新登陆
    public void registerSocketConnListener(final RequestCallback callback) {
        // Despite its name, this registers no listener; it asks the client to log in again and
        // reports the outcome through the callback.
        mNetManager.reLogin(callback);
    }

    //查询宝宝语音
    public void queryBabyTalk(long robotId, long maxTime, boolean isPlay, final RequestCallback callback) {
        mNetManager.queryBabyTalk(robotId, maxTime, isPlay, callback);
    }

    public void controlPlayMusicRobotSocket(int action, int duration, final RequestCallback callback) {
        // Overload picked by the second argument's type: an int duration goes to playControl,
        // while the String overload below goes to playControlMessage.
        mNetManager.playControl(action, duration, callback);
    }

    //发送音频指令
    public void controlPlayMusicRobotSocket(int i, String songSingerMidStr, final RequestCallback callback) {
        mNetManager.playControlMessage(i, songSingerMidStr, callback);
    }

    //发送定时关机命令
    public void sendTimedShutdownCmdSocket(CountDownEntity countDownEntity, final RequestCallback callback) {
        // With a CountDownEntity this schedules a countdown; the one-argument overload further
        // down instead turns the robot timer off.
        mNetManager.addCountDown(countDownEntity, callback);
    }

    //注册远程控制多媒体的监听器
    public int registRobotControlMediaListener(final RobotControlMediaListener listener) {
        // Each register/remove pair returns the int produced by the net client; its meaning is
        // defined there, not here.
        return mNetManager.addRobotControlMediaListener(listener);
    }

    //取消注册远程控制多媒体的监听器
    public int removeRobotControlMediaListener(final RobotControlMediaListener listener) {
        return mNetManager.removeRobotControlMediaListener(listener);
    }

    //关闭定时任务
    public void sendTimedShutdownCmdSocket(RequestCallback rc) {
        mNetManager.turnOffRobotTimer(rc);
    }

    //注册定时关机监听
    public int registRobotTimedShutdownListener(final RobotTimedShutdownListener listener) {
        return mNetManager.addRobotTimedShutdownListener(listener);
    }

    //取消注册定时关机监听
    public int removeRobotTimedShutdownListener(final RobotTimedShutdownListener listener) {
        return mNetManager.removeRobotTimedShutdownListener(listener);
    }

    //注册取消控制的监听
    public int registerRobotUncontrolListener(final RobotUncontrolListener listener) {
        // connectSocket also calls this internally, so listeners added by the app share the same
        // registry as the one that clears mControlRobot.
        return mNetManager.addRobotUncontrolListener(listener);
    }

    //取消注册取消控制的监听
    public int removeRobotUncontrolListener(final RobotUncontrolListener listener) {
        return mNetManager.removeRobotUncontrolListener(listener);
    }

    //监听机器人内容变化
    public int registContentChangeListener(final RobotContentChangeListener listener) {
        return mNetManager.addRobotContentChangeListener(listener);
    }

    //取消注册机器人内容改变监听
    public int removeContentChangeListener(final RobotContentChangeListener listener) {
        return mNetManager.removeRobotContentChangeListener(listener);
    }

    //取消监听机器人地信息变化
    public int removeRobotInfoChangeListener(final RobotInfoChangeListener listener) {
        return mNetManager.removeRobotInfoChangeListener(listener);
    }

    //注册监听机器人地信息变化
    public int registerRobotInfoChangeListener(final RobotInfoChangeListener listener) {
        return mNetManager.addRobotInfoChangeListener(listener);
    }

    //注册监听机器人的聊天消息
    public int registRobotChatMsgListener(final RobotChatMsgListener listener) {
        return mNetManager.addRobotChatMsgListener(listener);
    }

    //取消监听机器人的聊天消息
    public int removeRobotChatMsgListener(final RobotChatMsgListener listener) {
        return mNetManager.removeRobotChatMsgListener(listener);
    }

    /**
     * 注册被下线的监听
     *
     * @param listener 监听器
     */
    public int registerBeOfflineListener(final BeOfflineListener listener) {
        return mNetManager.addBeOfflineListener(listener);
    }

    //取消被下线的监听
    public int removeBeOfflineListener(final BeOfflineListener listener) {
        return mNetManager.removeBeOfflineListener(listener);
    }

    /**
     * 登出账号
     */
    public void loginOut(final RequestCallback callback) {
        // Only disconnects. mControlRobot is cleared here only if the client fires the disconnect
        // listener that connectSocket installed.
        mNetManager.disconnect(callback);
    }

    //绑定的机器人列表
    public void queryRobots(final RequestCallback callback) {
        mNetManager.queryRobots(callback);
    }

    //根据手机号查询详细信息
    public void queryDetailInfoByPhone(final String phone, long userId, long robotId, final RequestCallback callback) {
        mNetManager.queryChatByPhone(phone, userId, robotId, callback);
    }

    public void deletePhoto(List<String> photoId, RequestCallback callback) {
        // The whole list of photo ids is sent in one request.
        mNetManager.deletePhotos(photoId, callback);
    }

    public void queryRecommendCategoryData(RequestCallback<List<RecommendCategoryData>> listRequestCallback) {
        mNetManager.queryRecommendCategories(listRequestCallback);
    }

    public void queryRecommendItemData(int cid, RequestCallback<List<AlbumEntity>> listRequestCallback){
        mNetManager.queryRecommendAlbums(cid,listRequestCallback);
    }

    public void queryPhoto(final String photoId, final RequestCallback callback) {
        mNetManager.queryPhoto(photoId, callback);
    }

    public void queryPhotoNames(final RequestCallback callback) {
        mNetManager.queryPhotoNames(callback);
    }

    public void setPhoneNum(String phoneNumber){
        // The number is handed to the client as its account and is not validated here, unlike
        // loginByPwd.
        mNetManager.setAccount(phoneNumber);
    }

    public void queryAlarm(final RequestCallback callback) {
        // Alarm and reminder methods that take an object without ids go to the client's older
        // calls; the overloads further down with robot and user ids use typed callbacks.
        mNetManager.queryAlarm(callback);
    }

    public void updateAlarm(Alarm alarm, final RequestCallback callback) {
        mNetManager.updateAlarm(alarm, callback);
    }

    public void addAlarm(Alarm alarm, final RequestCallback callback) {
        mNetManager.addAlarm(alarm, callback);
    }

    public void queryReminder(final RequestCallback callback) {
        mNetManager.queryRemind(callback);
    }

    public void updateReminder(Reminder reminder, final RequestCallback callback) {
        mNetManager.updateReminder(reminder, callback);
    }

    public void addReminder(Reminder reminder, final RequestCallback callback) {
        mNetManager.addReminder(reminder, callback);
    }

    public void updateRobotName(String robotName, final RequestCallback callback) {
        mNetManager.renameRobot(robotName, callback);
    }

    //播放控制
    public void sendPlayCmd(long robotId, String operation, int volumeNum, int mode, int index, RequestCallback callback) {
        mNetManager.playControlSmallTalk(robotId, operation, volumeNum, mode, index, callback);
    }

    //取消对本body的地控制
    public void unControlRobot(String robotId, final RequestCallback callback) {
        // Does not reset mControlRobot itself; that happens only when the uncontrol listener
        // installed by connectSocket is fired.
        mNetManager.uncontrolRobot(robotId, callback);
    }

    //解绑机器人
    public void unBindRobot(long robotId, long groupId, RequestCallback callback) {
        // Takes numeric robot and group ids; the unbindRobot overload below takes a phone number
        // and a String robot id and reaches a different client method.
        mNetManager.unbindRobot(robotId, groupId, callback);
    }

    //查询最近登陆的机器人
    public void queryRecentlyLoginRobot(Long robotKey, RequestCallback requestCallback) {
        mNetManager.queryRobotLoginState(robotKey, requestCallback);
    }

    //机器人在线情况
    public void monitorRobotOffline(RequestCallback requestCallback) {
        mNetManager.queryRobotOffline(requestCallback);
    }

    //监听机器人定时关机
    public void monitorRobotTimeOff(RequestCallback requestCallback) {
        mNetManager.queryRobotTimeOffCallback(requestCallback);
    }

    /**
     * 移除任务
     */
    public void removeTask(int taskId,RequestCallback requestCallback){
        mNetManager.removeTask(taskId,requestCallback);
    }

    //新登陆 监听机器人登陆
    public void monitorRobotLogin(RequestCallback requestCallback) {
        mNetManager.queryRobotLogin(requestCallback);
    }

    //新登陆 监听其他用户登陆
    public void monitorUserLogin(RequestCallback requestCallback) {
        // Unlike the other monitor methods, this registers the callback as a login callback
        // instead of issuing a query.
        mNetManager.addLoginCallback(requestCallback);
    }

    //修改用户昵称
    public void modifyUserNickName(long userKey, String nickName, RequestCallback requestCallback) {
        mNetManager.updateUserNickname(userKey, nickName, requestCallback);
    }

    //修改用户头像
    public void modifyUserDefinedHead(long userKey, String userDefinedHead, RequestCallback requestCallback) {
        mNetManager.updateUserHead(userKey, userDefinedHead, requestCallback);
    }

    //修改用户性别
    public void modifyUserGender(long userKey, String gender, RequestCallback requestCallback) {
        mNetManager.updateUserSex(userKey, gender, requestCallback);
    }

    //注册账号
    public void regist(String phoneNumber, String name, String password, String role, String code, RequestCallback callback) {
        mNetManager.registerAccount(phoneNumber, name, password, role, code, callback);
    }

    //查询机器人信息
    public void getRobotsInfo(RequestCallback callback) {
        // Forwards to the bound-robots query; queryRobots above uses the client's plain robot list
        // query instead.
        mNetManager.queryRobotsBound(callback);
    }

    //群聊 成员
    public void queryChatGroupMember(long groupId, RequestCallback callback) {
        mNetManager.queryGroupMembers(groupId, callback);
    }

    //聊天记录
    public void queryChatHistory(long beginTime, long endTime, RequestCallback requestCallback) {
        mNetManager.queryChatHistory(beginTime, endTime, requestCallback);
    }

    //最新一条聊天记录
    public void queryChatHistoryLatest(long receiverId, RequestCallback requestCallback) {
        mNetManager.queryLatestChatHistory(receiverId, requestCallback);
    }

    //重置密钥
    public void modifyPwdByVerify(long timestamp, String phoneNumber, String verifyCode, String uid, final RequestCallback requestCallback) {
        // The timestamp, phone, verification code and uid are forwarded unchanged; no check is
        // made here.
        mNetManager.resetPassword(timestamp, phoneNumber, verifyCode, uid, requestCallback);
    }

    //通过旧密码修改密码
    public void modifyPwdByOld(long timestamp, String phoneNumber, long robotId, String oldPwd, String newPwd, String confirmPwd, RequestCallback requestCallback) {
        mNetManager.modifyPassword(timestamp,phoneNumber,robotId,oldPwd,newPwd,confirmPwd,requestCallback);
    }

    //密码登陆
    public void loginByPwd(final String phoneNumber, final String userName, final String pwd, final RequestCallback callback) {
        // Rejected numbers never reach the network. onFail runs at once on the caller's thread
        // with code 10 and a fixed message, and the method returns.
        if (!ImageUrlUtils.isPhoneNumber(phoneNumber)) {
            callback.onFail(10, "argu is not a phone number");
            return;
        }
        mNetManager.loginWithPassword(phoneNumber, userName, pwd, callback);
    }

    /**
     * 用户名唯一性验证
     */
    public void checkAccountExist(long phone,String product,RequestCallback requestCallback){
        // Forwards to the client's custom-model existence check with the phone as a long and the
        // product string.
        mNetManager.checkCustomModelsExist(phone,product,requestCallback);
    }

    //请求验证码
    public void reqVerify(String phoneNumber, final String role, final String code, final RequestCallback callback) {
        mNetManager.verifyAccount(phoneNumber, role, code, callback);
    }

    /**
     * 注册监听群聊监听
     */
    public void registerChatListener(GroupEventListener listener) {
        // Group events reach the listener through the net client's socket listener list;
        // removeChatListener takes it out again.
        mNetManager.addSocketClientListener(listener);
    }

    /**
     * 取消群聊监听
     */
    public void removeChatListener(final GroupEventListener listener) {
        mNetManager.removeSocketClientListener(listener);
    }

    //群聊 发送消息
    public void chatSendMsg(long groupId, String text, String info, RequestCallback callback) {
        LogUtil.d(TAG, "chatSendMsg");
        // From here on info is treated as a file path; reassigning the parameter leaves the
        // caller's string unchanged.
        info = TextUtil.normalize(info);
        // The socket carries the AMR file itself, Base64-encoded, not its path.
        try {
            // Read-only mode; a missing file throws FileNotFoundException, an IOException, and so
            // ends in the catch below.
            RandomAccessFile voice = new RandomAccessFile(info, "r");
            try {
                // Buffer sized to the whole file, so the entire voice clip is held in memory;
                // readFully throws if fewer bytes arrive.
                byte[] bytes = new byte[(int) voice.length()];
                voice.readFully(bytes);
                // NO_WRAP yields one line with no line breaks. Every 3 bytes become 4 characters,
                // padded up, so a 1000-byte file gives ceil(1000/3)*4 = 1336 characters.
                info = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } finally {
                // Closes the file even when the read fails, before the exception reaches the
                // catch.
                voice.close();
            }
        } catch (IOException e) {
            // Reports code -1 with the exception message and skips the send, so the caller learns
            // of a bad path only through the callback.
            callback.onFail(-1, e.getMessage());
            return;
        }
        mNetManager.sendMessage(groupId,text,info,callback);
    }

    //请求加入聊天群
    public void requestJoinGroup(long groupId, String postscript, RequestCallback requestCallback) {
        mNetManager.requestJoinGroup(groupId, postscript, requestCallback);
    }

    //查询群聊成员 信息
    public void queryUserInfoInChatGroup(long groupKey, long userKey, RequestCallback<ChatGroupUserResp> rc) {
        // Typed callback receives a ChatGroupUserResp for one user within one group.
        mNetManager.queryChatGroupUser(groupKey, userKey, rc);
    }

    public void chatDeleteGroup(int role, long groupId, RequestCallback rc) {
        // The role is passed on as-is; whether the caller may delete the group is decided by the
        // client or server, not here.
        mNetManager.deleteGroup(role, groupId, rc);
    }

    public void chatInviteReply(long i, long groupId, long inviteId, long invitedId, int state, int type, final RequestCallback requestCallback) {
        // All six values, including the leading i, go to replyInvite in the same order.
        mNetManager.replyInvite(i,groupId,inviteId,invitedId,state,type,requestCallback);
    }

    /**
     * 发送机器人的操作
     *
     * @param command
     */
    public void moveRobot(final RobotCMD command, int repeatCount, final RequestCallback callback) {
        // The command and its repeat count are sent as one request.
        mNetManager.sendRobotCommand(command, repeatCount, callback);
    }

    public void queryChatGroup(final RequestCallback callback) {
        mNetManager.queryChatGroups(callback);
    }

    public void queryChatGroupListByPhone(String phone, long sender, RequestCallback rc) {
        mNetManager.queryChatGroupsByPhone(phone, sender, rc);
    }

    /**
     * Overload by argument: with a group key this fetches one group by id, while the no-argument
     * form lists all groups.
     */
    public void queryChatGroup(long groupKey, RequestCallback callback) {
        mNetManager.queryGroupById(groupKey, callback);
    }

    public void chatInvite(long groupId, long invitedPhone, String postscript, RequestCallback requestCallback) {
        mNetManager.chatInvite(groupId,invitedPhone,postscript,requestCallback);
    }

    public void bindRobot(String phoneNumber, long robotId, String userName, final RequestCallback callback) {
        mNetManager.bindRobot(phoneNumber, robotId, userName, callback);
    }

    public void unbindRobot(String phoneNum, String robotId, final RequestCallback callback) {
        mNetManager.unbindRobot(phoneNum, robotId, callback);
    }

    public void bindRobot(String phoneNumber, String userName, final RequestCallback callback) {
        // This overload has no robot id and reaches the client's two-argument bindRobot.
        mNetManager.bindRobot(phoneNumber, userName, callback);
    }

    public void speakToRobot(String toSpeak, final RequestCallback callback) {
        mNetManager.speak(toSpeak, callback);
    }

    public void sendAvsToPlay(String urlStr, final RequestCallback callback) {
        mNetManager.playAll(urlStr, callback);
    }

    public void sendVideo(final long robotId, final String audioBase64, final RequestCallback callback) {
        // Expects audio that is already Base64-encoded and forwards it to sendVoice, unlike
        // chatSendMsg, which reads and encodes a file itself.
        mNetManager.sendVoice(robotId, audioBase64, callback);
    }

    public void deletePlayListItem(long robotId, String list, final RequestCallback callback) {
        mNetManager.deletePlaylist(robotId, list, callback);
    }

    public void sendPlayList(long robotId, String playList, boolean append, final RequestCallback callback) {
        // append is forwarded unchanged to playlistUpdate; its meaning is defined by the client.
        mNetManager.playlistUpdate(robotId, playList, append, callback);
    }

    public void queryPlayList(long recipient, final RequestCallback callback) {
        mNetManager.queryPlayList(recipient, callback);
    }

    public void chatGroupRemoveUser(long memberId, int role, long groupId, RequestCallback crc) {
        mNetManager.removeUserFromGroup(memberId, role, groupId, crc);
    }

    public void chatGroupQuit(long groupId, int role, RequestCallback rc) {
        mNetManager.quitGroup(groupId, role, rc);
    }

    public void chatGroupUnbindDevice(long robotId, long groupId, RequestCallback callback) {
        mNetManager.unbindGroupRobot(robotId, groupId, callback);
    }

    public void chatModifyGroupHead(int role, long groupId, String groupHead, RequestCallback appRequestCallback) {
        mNetManager.updateGroupHead(role, groupId, groupHead, appRequestCallback);
    }

    public void queryInviteMsg(RequestCallback appRequestCallback) {
        mNetManager.queryInviteMessages(appRequestCallback);
    }

    public void inviteReply(String token, String recipient, boolean reuseConnection, final RequestCallback callback) {
        // Reply to a robot invite; chatInviteReply above handles group invites through a different
        // client call.
        mNetManager.replyRobotInvite(token, recipient, reuseConnection, callback);
    }

    public void markInviteMsgAsRead(final MarkInviteMessageAsReadReq req, final RequestCallback cb) {
        mNetManager.markInviteMessageRead(req, cb);
    }

    public void queryFavouriteList(final RequestCallback cb) {
        mNetManager.queryFavouriteList(cb);
    }

    public void updateFavouriteList(String url, RequestCallback cb) {
        mNetManager.updateFavouriteList(url, cb);
    }

    public void deleteFavouriteList(String recipient, final RequestCallback cb) {
        mNetManager.deleteFavouriteList(recipient, cb);
    }

    public void uploadLog(String fileName, File filePath, RequestCallback callback) {
        // Sends the given file under fileName through the client's generic upload.
        mNetManager.uploadFile(fileName, filePath, callback);
    }

    public void getUserInfo(long sender, String phone, RequestCallback cb) {
        mNetManager.queryUserInfo(sender, phone, cb);
    }

    public void chatModifyGroupName(int role, long groupId, String groupName, RequestCallback cb) {
        mNetManager.updateGroupName(role, groupId, groupName, cb);
    }

    public void queryOfflineMsg(long beginTime, long maxCount, RequestCallback cb) {
        mNetManager.queryOfflineMessages(beginTime, maxCount, cb);
    }

    public boolean unregisterCallback(RequestCallback cb) {
        // A null callback returns false without calling the client; otherwise the result is
        // whatever cancelRequest returns.
        if (cb == null) return false;
        return mNetManager.cancelRequest(cb);
    }

    public void createChatGroup(String title, RequestCallback cb) {
        mNetManager.createChatGroup(title, cb);
    }

    public void updateGroupMemberName(long groupId, long authorId, long targetId, String token, RequestCallback cb) {
        mNetManager.updateGroupMemberName(groupId, authorId, targetId, token, cb);
    }

    public void updateGroupRobotName(long groupId, long targetId, long robotId, String token, RequestCallback cb) {
        // Forwards to updateRobotNickname with the same argument order.
        mNetManager.updateRobotNickname(groupId, targetId, robotId, token, cb);
    }

    public void updateGroupMemberRole(long sender, long groupId, long token, int recipient, RequestCallback cb) {
        // Arguments go to modifyGroupSetting in the order sender, groupId, token, recipient, with
        // the int recipient in the last slot.
        mNetManager.modifyGroupSetting(sender, groupId, token, recipient, cb);
    }
    //闹钟 (HTTP)
    public void queryAlarms(long robotId, long userId, RequestCallback<List<Alarm>> callback) {
        mNetManager.queryAlarms(robotId, userId, callback);
    }

    public void deleteAlarm(long robotId, long userId, long alarmId, RequestCallback<CommonResp> callback) {
        mNetManager.deleteAlarm(robotId, userId, alarmId, callback);
    }

    public void addAlarm(long robotId, long userId, String name, String time, String resName, String resUrl,
                         int state, int remind, RequestCallback<CommonResp> callback) {
        mNetManager.addAlarm(robotId, userId, name, time, resName, resUrl, state, remind, callback);
    }

    public void updateAlarm(long robotId, long userId, Alarm alarm, RequestCallback<CommonResp> callback) {
        mNetManager.updateAlarm(robotId, userId, alarm, callback);
    }

    //提醒 (HTTP)
    public void queryReminders(long robotId, RequestCallback<List<Reminder>> callback) {
        mNetManager.queryReminders(robotId, callback);
    }

    public void deleteReminder(long robotId, Reminder reminder, RequestCallback<CommonResp> callback) {
        // Only the reminder's id is sent, so the reminder object must not be null.
        mNetManager.deleteReminder(robotId, reminder.getId(), callback);
    }

    public void addReminder(long robotId, long time, String title, String content, RequestCallback<CommonResp> callback) {
        // The long time is forwarded unchanged; its unit is defined by the client.
        mNetManager.addReminder(robotId, time, title, content, callback);
    }

    public void updateReminder(long robotId, Reminder reminder, RequestCallback<CommonResp> callback) {
        mNetManager.updateReminder(robotId, reminder, callback);
    }

    //自定义输入与角色扮演
    public void queryCustomInput(long robotId, RequestCallback<List<CustomInput>> callback) {
        mNetManager.queryCustomInput(robotId, callback);
    }

    public void addCustomInput(long robotId, String text, RequestCallback<BaseResp> callback) {
        // Adds free text as a stored input; the id it receives is what deleteCustomInput and
        // sendCosplayMessage expect.
        mNetManager.addCustomInput(robotId, text, callback);
    }

    public void deleteCustomInput(long inputId, RequestCallback<BaseResp> callback) {
        mNetManager.deleteCustomInput(inputId, callback);
    }

    /**
     * The robot says the text; inputId is the preset it came from, -1 for free text.
     */
    public void sendCosplayMessage(long robotId, String text, long inputId, RequestCallback<BaseResp> callback) {
        mNetManager.sendCosplayMessage(robotId, text, inputId, callback);
    }

    //意见反馈
    public void sendFeedback(String deviceToken, Long phone, String content, RequestCallback<BaseResp> callback) {
        // The phone is a boxed Long and is forwarded as-is.
        mNetManager.sendFeedback(deviceToken, phone, content, callback);
    }

    public void queryContent10F(RequestCallback<ContentPushBean> callback) {
        mNetManager.queryContent10F(callback);
    }

    //帮助
    public void queryHelpVideo(String robotType, RequestCallback<List<HelpVideoEntity>> callback) {
        // The three help queries take the same robotType string and differ only in the client
        // method and the result type.
        mNetManager.queryHelpVideo(robotType, callback);
    }

    public void queryHelpBindPicture(String robotType, RequestCallback<HelpPictureResp> callback) {
        mNetManager.queryHelpBindPicture(robotType, callback);
    }

    public void queryHelpNetPicture(String robotType, RequestCallback<HelpPictureResp> callback) {
        mNetManager.queryHelpNetPicture(robotType, callback);
    }

    //课本
    public void queryTextbookVersionTabData(long userId, RequestCallback<TextbookVersionTabEntity> callback) {
        mNetManager.queryTextbookVersions(userId, callback);
    }

    public void queryTextbookSubjectTabData(long userId, String version, RequestCallback<TextbookSubjectTabEntity> callback) {
        // Each textbook query narrows the one before it, version then subject then grade, and the
        // results are passed back through the typed callback.
        mNetManager.queryTextbookSubjects(userId, version, callback);
    }

    public void queryTextbookGradeTabData(long userId, String version, String subject,
                                          RequestCallback<TextbookGradeTabEntity> callback) {
        mNetManager.queryTextbookGrades(userId, version, subject, callback);
    }

    public void queryTextbookAlbumListData(long userId, String subject, String version, String grade, int page,
                                           int pageSize, RequestCallback<List<TextbookAlbumEntity>> callback) {
        // The parameter order here is subject before version, unlike queryTextbookGradeTabData;
        // both are forwarded in their own order, so callers must not swap them.
        mNetManager.queryTextbookAlbums(userId, subject, version, grade, page, pageSize, callback);
    }
}
