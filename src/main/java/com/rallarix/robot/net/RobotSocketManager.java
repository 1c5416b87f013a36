/*
 * Keeps one length-framed socket connection to a server for the whole process. The singleton
 * builds and configures a SocketClient lazily, connects it in login, sends the login request from
 * onConnected, and turns each incoming JSON packet into an Event for every registered
 * EventCallback, chosen by the packet's cmd field. Every outgoing request is built as JSON text
 * and goes through sendString. Host, port, userId and session are static and are read when the
 * client is created or connects, so setServerAddress has to come before the first client use.
 * After a disconnect the client tries to reconnect three seconds later unless disconnect() cleared
 * reconnectEnabled.
 */
package com.rallarix.robot.net;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.entity.ChatVoiceMsg;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupInviteReply;
import com.rallarix.robot.entity.InviteInfo;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.MarkInviteMessageAsReadReq;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.entity.RobotContent;
import com.rallarix.robot.net.socketclient.SocketClient;
import com.rallarix.robot.net.socketclient.helper.ConnectionListener;
import com.rallarix.robot.net.socketclient.helper.MessageListener;
import com.rallarix.robot.net.socketclient.helper.ResponsePacket;
import com.rallarix.robot.net.socketclient.helper.SocketPacketHelper;
import com.rallarix.robot.net.socketclient.helper.TransferListener;
import com.rallarix.robot.net.socketclient.helper.TransferTask;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a private constructor; callers reach it only through getInstance.
 */
class RobotSocketManager {

  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a partly
   * built instance.
   */
  private volatile static RobotSocketManager instance;
  private SocketClient socketClient;
  /**
   * Moves from unconnected to connected on a login reply with ret 0, and to control on a control
   * reply with ret 0. It goes back to connected on an uncontrol or logout reply with ret 0, and to
   * unconnected in onDisconnected.
   */
  private ConnectionState connectionState = ConnectionState.unconnected;
  /**
   * Static credentials set by login and read again by onConnected on every connect, including
   * automatic reconnects, so each reconnect logs in with the same pair. A zero id or an empty
   * session makes onConnected disconnect instead.
   */
  private static long userId;
  private static String session;
  /**
   * Read only by applyHostConfig when the client is first created, so later changes do not reach
   * an existing client.
   */
  private static String host;
  private static int port;



  /**
   * Targets for the forwarding wrappers registered in getSocketClient; while null, those transfer
   * and message callbacks are dropped.
   */
  private TransferListener transferListener;
  private MessageListener messageListener;
  /**
   * Handed to the heartbeat helper in configureHeartbeat, which is set to send it every 9000 ms.
   */
  private static final byte[] heartbeatBytes = new byte[]{
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
  };//心跳包数据
  /**
   * Installed as the packet helper's handshake data in configureOutgoing.
   */
  private static final byte[] handshakeBytes = new byte[]{
      0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
  };
  /**
   * Works with the 4-byte length header and decoder set in configureIncoming, which tell the
   * reader where each packet ends.
   */
  private final static SocketPacketHelper.ReadStrategy autoReadStrategy = SocketPacketHelper.ReadStrategy.AutoReadByLength;//自动模式读取数据
  private static final String logTag = RobotSocketManager.class.getSimpleName();
  /**
   * addListener and removeListener ignore null. Duplicates are allowed, so a callback added twice
   * gets each event twice, and one remove takes out only its first occurrence.
   */
  private List<EventCallback> listeners = new CopyOnWriteArrayList<>();
  /**
   * The reconnect task in onDisconnected reconnects only while both flags are true. disconnect
   * clears reconnectEnabled and login sets it back.
   */
  private static boolean reconnectEnabled = true;
  private static boolean running = true;

  private RobotSocketManager() {
  }

  /**
   * The port is turned into text because the address setter is given a string. The connection
   * timeout is 10000 ms, that is 10 s.
   */
  private void applyHostConfig(SocketClient socketClient) {
    socketClient.getAddress().setHost(host);
    socketClient.getAddress().setPort(port + "");
    socketClient.getAddress().setConnectionTimeout(10000);
  }

  /**
   * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
   * test inside the lock stops two threads that both saw null from each building an instance.
   */
  static RobotSocketManager getInstance() {
    if (instance == null) {
      synchronized (RobotSocketManager.class) {
        if (instance == null) {
          instance = new RobotSocketManager();
        }
      }
    }
    return instance;
  }


  /**
   * Callbacks run in registration order on the calling thread. listeners is copy-on-write, so a
   * callback may add or remove a listener during dispatch (a failed login disconnects).
   */
  private void dispatchEvent(Event event, Object data) {
    LogUtil.d(logTag, "listeners.size:"+listeners.size()+",event"+event.toString());
    for (EventCallback l : listeners) {
      l.onEvent(event, data);
    }
  }

  /**
   * Sets the charset the client uses for the text that sendString sends and for the messages read
   * back.
   */
  private void setEncoding(SocketClient socketClient) {
    socketClient.setCharsetName("UTF-8");
  }

  /**
   * Heartbeats go out every 9000 ms (9 s), well inside the 120 s receive timeout set in
   * configureIncoming.
   */
  private void configureHeartbeat(SocketClient socketClient) {
    socketClient.getHeartBeatHelper().setHeartBeatData(heartbeatBytes);
    socketClient.getHeartBeatHelper().setHeartBeatInterval(9000L);
    socketClient.getHeartBeatHelper().setHeartBeatEnabled(true);
  }

  private void configureOutgoing(SocketClient socketClient) {
    // Writes the payload length as four bytes, highest byte first. For example, length 300 (0x12C)
    // becomes {0x00, 0x00, 0x01, 0x2C}.
    socketClient.getSocketPacketHelper().setSendLengthEncoder(new SocketPacketHelper.LengthEncoder() {
      @Override
      public byte[] encode(SocketPacketHelper sender, int length) {
        byte[] header = new byte[4];
        //高字节在前，低字节在后
        header[3] = (byte) (length & 0xFF);
        // Shift binds tighter than &, so this is (length >> 8) & 0xFF, which picks the
        // second-lowest byte.
        header[2] = (byte) (length >> 8 & 0xFF);
        header[1] = (byte) (length >> 16 & 0xFF);
        header[0] = (byte) (length >> 24 & 0xFF);
        return header;
      }
    });
    socketClient.getSocketPacketHelper().setSendHandshakeData(handshakeBytes);
    // Sends are limited to 30000 ms (30 s).
    socketClient.getSocketPacketHelper().setSendTimeout(30000L);
    socketClient.getSocketPacketHelper().setSendTimeoutEnabled(true);
  }
  /**
   * The reply comes back as cmd /user/login and sets the state in onResponse. With userId 42 and
   * session abc this sends {"id":"42","session":"abc","cmd":"/user/login"}, with the id as a JSON
   * string.
   */
  private void sendLogin(long userId, String session) {
    String request = "{\"id\":" + quote(userId) + ",\"session\":" + quote(session) + ",\"cmd\":\"/user/login\"}";
    sendString(request);
  }

  /**
   * Turns any value into a quoted, escaped JSON string through String.valueOf. For example, 42L
   * gives "42", 0.5f gives "0.5", and a null argument gives the four-letter text null in quotes.
   */
  private static String quote(Object value) {
    return JSONObject.quote(String.valueOf(value));
  }

  private void configureIncoming(SocketClient socketClient) {
    socketClient.getSocketPacketHelper().setReadStrategy(autoReadStrategy);
    // Each incoming packet starts with the same 4-byte, high-byte-first length that
    // configureOutgoing writes.
    socketClient.getSocketPacketHelper().setReceiveLengthHeaderSize(4);
    socketClient.getSocketPacketHelper().setReceiveLengthDecoder(new SocketPacketHelper.LengthDecoder() {
      @Override
      public int decode(SocketPacketHelper sender, byte[] headerData) {
        // Each byte is masked with 0xFF because Java bytes are signed; without the mask 0x80 would
        // add -128. For example, {0x00, 0x00, 0x01, 0x2C} gives 256 + 44 = 300. A first byte of
        // 0x80 or more gives a negative int.
        int number = (headerData[3] & 0xFF)
            + ((headerData[2] & 0xFF) << 8)
            + ((headerData[1] & 0xFF) << 16)
            + ((headerData[0] & 0xFF) << 24);
        return number;
      }
    });
    // If nothing arrives for 120000 ms (2 minutes), the receive timeout applies.
    socketClient.getSocketPacketHelper().setReceiveTimeout(120000L);
    socketClient.getSocketPacketHelper().setReceiveTimeoutEnabled(true);
  }
  /**
   * Creates the client if needed but does not connect it. In this class, connecting happens only
   * in login and in the reconnect task.
   */
  private void sendString(String request) {
    LogUtil.d(logTag, "sendString:" + request);
    socketClient = getSocketClient();
    socketClient.sendString(request);
  }

  /**
   * Builds and configures the client only once. All three listener sets are registered on that one
   * instance, so they fire for every later connect and reconnect.
   */
  private SocketClient getSocketClient() {
    if (socketClient == null) {
      socketClient = new SocketClient();
      applyHostConfig(socketClient);
      setEncoding(socketClient);
      configureHeartbeat(socketClient);
      configureOutgoing(socketClient);
      configureIncoming(socketClient);

      socketClient.registerConnectionListener(new ConnectionListener() {
        @Override
        public void onConnected(SocketClient client) {
          LogUtil.d(logTag, "onConnected");
          // Missing credentials end the connection through disconnect, which also clears
          // reconnectEnabled, so the client does not keep reconnecting without being able to log
          // in.
          if (userId == 0 || TextUtils.isEmpty(session)) {
            disconnect();
          } else {
            // Runs on every successful connect, so a reconnect logs in again with the stored
            // userId and session.
            sendLogin(userId, session);
          }
        }

        @Override
        public void onResponse(SocketClient client, @NonNull ResponsePacket packet) {
          String result = packet.getMessage();
          if (!TextUtils.isEmpty(packet.getMessage())) {
            LogUtil.i(logTag, "onResponse: " + result);
          }
          // Photo packets are checked first and passed on as raw data, not as text. Heartbeat
          // packets get no event at all.
          if (packet.isPhoto()) {
            dispatchEvent(Event.photoResp, packet.getData());
          } else if (!packet.isHeartBeat()) {
            try {
              // Malformed JSON, or a missing cmd, ret, command or other key read by getString or
              // getInt, throws JSONException. That is caught below and the packet is dropped with
              // no event.
              JSONObject jsonObject = new JSONObject(result);

              String cmd = jsonObject.getString("cmd");
              if ("/user/login".equals(cmd)) {
                int ret = jsonObject.getInt("ret");
                // Only ret 0 marks the connection as logged in. Any other ret leaves
                // connectionState as it was.
                if (ret == 0) {
                  connectionState = ConnectionState.connected;
                }
                // ret -1 dispatches userOffline only. Every other ret, including failures such as
                // 5, dispatches both login and RE_LOGIN with the raw reply.
                if (ret == -1) {//其他用户登录，当前用户退出登录
                  dispatchEvent(Event.userOffline, result);
                } else {
                  dispatchEvent(Event.login, result);
                  dispatchEvent(Event.RE_LOGIN, result);
                }
              } else if ("/robot/controll".equals(cmd)) {
                // Only ret 0 moves the state to control, but controlResp is dispatched whatever
                // ret is.
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                  connectionState = ConnectionState.control;
                }
                dispatchEvent(Event.controlResp, result);
              } else if ("/robot/uncontroll".equals(cmd)) {
                int ret = jsonObject.getInt("ret");
                // Unlike the other replies, uncontrolResp is dispatched only when ret is 0. Failed
                // uncontrol replies produce no event.
                if (ret == 0) {
                  connectionState = ConnectionState.connected;
                  dispatchEvent(Event.uncontrolResp, result);
                }
              } else if ("/user/logout".equals(cmd)) {
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                  // Logout with ret 0 returns the state to connected, not unconnected. loginout is
                  // dispatched for any ret.
                  connectionState = ConnectionState.connected;
                }
                dispatchEvent(Event.loginout, result);
              } else if ("/robot/push".equals(cmd)) {
                // Push replies carry the outer ret. The inner command is read as text and parsed
                // as its own JSON object to find which push it answers. Only the outer ret is
                // passed to listeners, and inner commands not listed below get no event.
                int ret = jsonObject.getInt("ret");
                JSONObject callJsonObject = new JSONObject(jsonObject.getString("command"));
                String command = callJsonObject.getString("cmd");
                if ("move".equals(command)) {
                  dispatchEvent(Event.moveResp, ret);
                }else if ("remind_delete".equals(command)) {
                  dispatchEvent(Event.removeTask, ret);
                } else if ("remind_insert".equals(command)) {
                  // The reply's seq tells reminders from alarms: a seq that contains datetime
                  // counts as a reminder, and anything else counts as an alarm.
                  if (callJsonObject.getString("seq").indexOf("datetime") != -1) {
                    dispatchEvent(Event.addReminder, ret);
                  } else {
                    dispatchEvent(Event.addAlarm, ret);
                  }
                } else if ("remind_updata".equals(command)) {
                  // The same seq test as for inserts decides between updateReminder and
                  // updateAlarm.
                  if (callJsonObject.getString("seq").indexOf("datetime") != -1) {
                    dispatchEvent(Event.updateReminder, ret);
                  } else {
                    dispatchEvent(Event.updateAlarm, ret);
                  }
                } else if ("text".equals(command)) {
                  dispatchEvent(Event.speakResp, ret);
                } else if ("play".equals(command)) {
                  dispatchEvent(Event.playResp, ret);
                } else if ("play_control".equals(command)) {
                  dispatchEvent(Event.playControlResp, ret);
                } else if ("playAll".equals(command)) {
                  dispatchEvent(Event.playAllResp, ret);
                } else if ("photo_delete".equals(command)) {
                  dispatchEvent(Event.deletePhotoResp, ret);
                } else if ("timed_shutdown".equals(command)) {
                  Log.e("print", "定时关机" + ret);
                  dispatchEvent(Event.timedShutdownResp, ret);
                }
              } else if ("/robot/callback".equals(cmd)) {
                // Callbacks have no ret. The inner command text is parsed, and each branch passes
                // on a field of it or a typed object built from all of it.
                JSONObject callJsonObject = new JSONObject(jsonObject.getString("command"));
                String command = callJsonObject.getString("cmd");
                Log.e("callback---->" +command, callJsonObject.toString());
                if ("photo_names".equals(command)) {
                  String d = callJsonObject.getString("names");
                  dispatchEvent(Event.photoNamesResp, d);
                } else if ("remind_result".equals(command)) {
                  String d = callJsonObject.getString("data");
                  dispatchEvent(Event.queryRemindResp, d);
                } else if ("robot_media_control".equals(command)) {
                  Log.e("callback---", "******");
                  // Gson maps the whole inner command object onto MediaState. Fields not in that
                  // class are ignored.
                  Gson gson = new Gson();
                  MediaState data = gson.fromJson(callJsonObject.toString(), MediaState.class);
                  dispatchEvent(Event.robotControlMediaResp, data);
                } else if ("log_collect".equals(command)) {
                  Log.e("log_collect", "收到聊天信息");
                  Gson gson = new Gson();
                  ChatMsg msg = gson.fromJson(callJsonObject.toString(), ChatMsg.class);
                  dispatchEvent(Event.robotChatMsgResp, msg);
                } else if("timed_shutdown".equals(command)){
                  Log.e("timed_shutdown", "收到定时关机信息");
                  CountDownEntity countDown = new Gson().fromJson(callJsonObject.toString(), CountDownEntity.class);
                  dispatchEvent(Event.robotTimedShutdownResp, countDown);
                }
              } else if ("/robot/flush".equals(cmd)) {
                // The same cmd becomes one of two events, depending on whether the from field is
                // exactly User.
                if ("User".equals(jsonObject.getString("from"))) {
                  dispatchEvent(Event.robotInfoResp, result);
                } else {
                  dispatchEvent(Event.robotInfochangedResp, result);
                }
              } else if ("/wvm/invite/reply".equals(cmd)) {
                dispatchEvent(Event.inviteReply, result);
              } else if ("/wvm/invite".equals(cmd)) {
                dispatchEvent(Event.invited, result);
              } else if ("/wvm/invite/reply/response".equals(cmd)) {
                dispatchEvent(Event.inviteResponse, result);
              } else if ("/wvm/invite/cancel".equals(cmd)) {
                dispatchEvent(Event.inviteCancel, result);
              } else if ("/user/info/update".equals(cmd)) {
                dispatchEvent(Event.modifyUsrInfo, result);
              } else if ("/wvm/invite/cancel/response".equals(cmd)) {
                dispatchEvent(Event.inviteCancelResponse, result);
              } else if ("/rs10robot/bind".equals(cmd)) {
                dispatchEvent(Event.bindRobotResp, result);
              } else if ("/smalltalk/group/delete".equals(cmd)) {
                dispatchEvent(Event.deleteGroupResp, result);
              } else if ("/smalltalk/group/update".equals(cmd)) {
                // One group update reply fires both the name and the head events, because
                // sendGroupNameUpdate and sendGroupHeadUpdate use the same cmd. Listeners have to
                // tell them apart from the payload.
                dispatchEvent(Event.updateGroupNameResp, result);
                dispatchEvent(Event.updateGroupHeadResp, result);
              } else if ("/invite/user/response".equals(cmd)) {
                dispatchEvent(Event.chatInviteResp, result);//邀请群成员回应
              } else if ("/smalltalk/group/robot_message/other".equals(cmd) ||
                  "/smalltalk/group/user_message/other".equals(cmd)) {//接收群消息
                // The date format lets Gson read dates written like 2000-01-31 08:05:00 into the
                // message's Date fields.
                Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
                // The message is taken as text from the smalltalk_message key and parsed
                // separately.
                String smallTalkMessage = jsonObject.getString("smalltalk_message");
                LogUtil.d(logTag, "small talk message: " + smallTalkMessage);
                ChatVoiceMsg chatMsg = gson.fromJson(smallTalkMessage, ChatVoiceMsg.class);
                dispatchEvent(Event.receiveMsg, chatMsg);
              } else if ("/invite/user".equals(cmd)) {//其他人邀请我加入群聊
                Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
                // The invitation is nested as text under invite_message and parsed by Gson with
                // the same date format.
                InviteInfo inviteInfo = gson.fromJson(jsonObject.getString("invite_message"), InviteInfo.class);
                dispatchEvent(Event.inviteGroup, inviteInfo);
              } else if ("/reply/user/response".equals(cmd)) {  //邀请回应
                dispatchEvent(Event.inviteReplyResp, result);
              } else if ("/reply/user".equals(cmd)) {// 其他人回应群聊加入
                Gson gson = new Gson();
                GroupInviteReply inviteReply =
                    gson.fromJson(jsonObject.getString("reply_message"), GroupInviteReply.class);
                // A reply that arrives through /reply/user is always marked as not coming from a
                // robot before it is dispatched.
                inviteReply.setRobot(false);
                dispatchEvent(Event.groupUserInviteReply, inviteReply);
              } else if ("/smalltalk/robot/unbind/response".equals(cmd)) {
                dispatchEvent(Event.robotUnbind, result);
              } else if ("/smalltalk/user/delete".equals(cmd)) {  //移除群成员
                dispatchEvent(Event.userRemovedFromGroup, result);
              } else if ("/smalltalk/user/request_to_join_group/response".equals(cmd)) {// 申请加入群返回
                dispatchEvent(Event.requestJoinGroupResp, result);
              } else if ("/smalltalk/robot/delete".equals(cmd)) {//群内删除其他人机器人
                dispatchEvent(Event.groupDeleteRobot, result);
              } else if ("/smalltalk/robot/add".equals(cmd)) {//群内添加其他机器人
                dispatchEvent(Event.groupAddRobot, result);
              } else if ("/smalltalk/user/quit".equals(cmd)) {//退出群
                dispatchEvent(Event.groupUserQuit, result);
              } else if ("/smalltalk/user/request_to_join_group".equals(cmd)) {// 申请加入群广播
                Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
                InviteInfo inviteInfo = gson.fromJson(jsonObject.getString("invite_message"), InviteInfo.class);
                dispatchEvent(Event.GroupRequestToJoin, inviteInfo);
              } else if ("/smalltalk/robot/unbind".equals(cmd)) {//机器人被解绑
                dispatchEvent(Event.robotUnbinded, result);
              } else if ("/smalltalk/group/user_message".equals(cmd)) {  //本地群消息反馈
                dispatchEvent(Event.sendMessage, result);
              } else if ("/smalltalk/play_control".equals(cmd)) { //本地群操作控制反馈
                dispatchEvent(Event.playControl, result);
              } else if ("/smalltalk/user/join".equals(cmd)) {//有人加入群返回
                String string = jsonObject.getString("joinUser");
                Gson gson = new Gson();
                JoinGroupUser joinGroupUser = gson.fromJson(string, JoinGroupUser.class);
                // The group name sits on the outer object, not inside joinUser, so it is copied
                // into the parsed user before dispatch.
                joinGroupUser.setGroup_name(jsonObject.getString("group_name"));
                dispatchEvent(Event.groupUserAdd, joinGroupUser);
              } else if ("/smalltalk/play_control/flush".equals(cmd)) { //群广播，控制状态同步
                Gson gson = new Gson();
                // Gson parses the whole reply into RobotContent. The play_state branch below uses
                // JsonUtils for the same class and dispatches the same event.
                RobotContent robotContent = gson.fromJson(result, RobotContent.class);
                dispatchEvent(Event.robotContentFlush, robotContent);
              } else if ("/playlist/play_state".equals(cmd)) { //机器人播放状态更改
                RobotContent robotContent = JsonUtils.fromJson(result, RobotContent.class);
                dispatchEvent(Event.robotContentFlush, robotContent);
              } else if ("/smalltalk/playlist/delete".equals(cmd)) {//删除播放列表
                dispatchEvent(Event.DELETE_PLAY_LIST, result);
              } else if ("/smalltalk/playlist/update".equals(cmd)) {//发送播放列表
                dispatchEvent(Event.SEND_PLAY_LIST, result);
              } else if ("/asr/voice".equals(cmd)) {//发送语音
                dispatchEvent(Event.sendVoice, result);
              } else if ("/rs10/robot/login".equals(cmd)) {//机器人登录
                dispatchEvent(Event.RS10_ROBOT_LOGIN, result);
              } else if ("/rs10/robot/login/query/response".equals(cmd)) {//查询机器人登录
                dispatchEvent(Event.RS10_ROBOT_LOGIN_QUERY, result);
              } else if ("/robot/offline".equals(cmd)) {//机器人离线
                dispatchEvent(Event.ROBOT_OFFLINE, result);
              } else if ("/rs10robot/shutdown".equals(cmd)) {//机器人定时关机设置
                dispatchEvent(Event.ROBOT_TIME_OFF, result);
              } else if ("/rs10robot/shutdown/callback".equals(cmd)) {//机器人定时关机回调
                dispatchEvent(Event.ROBOT_TIME_OFF_CALLBACK, result);
              } else if ("/smalltalk/read/invite_message".equals(cmd)) {//标记邀请已读
                dispatchEvent(Event.MARK_INVITE_MESSAGE_AS_READ, result);
              }
            } catch (JSONException e) {
              // cmd values not matched above also end here without an event, just as a parse
              // failure does.
              e.printStackTrace();
            }

          }
        }

        @Override
        public void onDisconnected(SocketClient client) {
          LogUtil.d(logTag, "onDisconnected");
          // The state is reset before dispatch, so listeners already see unconnected when
          // unconnect arrives.
          connectionState = ConnectionState.unconnected;
          dispatchEvent(Event.unconnect, "");
          // 断开后等待3秒再尝试重连
          new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
              try {
                // The three-second wait runs on a background thread. If the sleep is interrupted,
                // the flag check and reconnect happen at once.
                Thread.sleep(3000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              // The flags are checked after the wait, so a disconnect() during those three seconds
              // stops the reconnect. The same client object is reused.
              if (running && reconnectEnabled) {
                client.connect();
              }
              return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
              super.onPostExecute(aVoid);
            }
          }.execute();
        }
      });
      // Passes each transfer callback on to transferListener when one is set.
      socketClient.registerTransferListener(new TransferListener() {
        @Override
        public void onStart(SocketClient client, TransferTask task) {
          if (transferListener != null) {
            transferListener.onStart(client, task);
          }
        }

        @Override
        public void onProgress(SocketClient client, TransferTask task, float percent, int speed) {
          if (transferListener != null) {
            transferListener.onProgress(client, task, percent, speed);
          }
        }

        @Override
        public void onComplete(SocketClient client, TransferTask task) {
          if (transferListener != null) {
            transferListener.onComplete(client, task);
          }
        }

        @Override
        public void onFailed(SocketClient client, TransferTask task) {
          if (transferListener != null) {
            transferListener.onFailed(client, task);
          }
        }
      });
      // Passes each message callback on to messageListener when one is set.
      socketClient.registerMessageListener(new MessageListener() {
        @Override
        public void onMessage(SocketClient client, ResponsePacket packet) {
          if (messageListener != null) {
            messageListener.onMessage(client, packet);
          }
        }

        @Override
        public void onMessageProgress(SocketClient client, ResponsePacket packet, float percent, int speed) {
          if (messageListener != null) {
            messageListener.onMessageProgress(client, packet, percent, speed);
          }
        }

        @Override
        public void onMessageSent(SocketClient client, ResponsePacket packet) {
          if (messageListener != null) {
            messageListener.onMessageSent(client, packet);
          }
        }

        @Override
        public void onMessageFailed(SocketClient client, ResponsePacket packet) {
          if (messageListener != null) {
            messageListener.onMessageFailed(client, packet);
          }
        }
      });
    }
    return socketClient;
  }

  /**
   * The value last set by a reply or by onDisconnected. Requests sent by this class do not change
   * it until the server answers.
   */
  ConnectionState getConnectionState() {
    return connectionState;
  }

  /**
   * The id is sent inside quotes, and the other fields are sent empty.
   */
  void sendRemindDelete(int remindId) {
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_delete\",\"id\":\"" + remindId + "\",\"time\":\"\",\"title\":\"\",\"content\":\"\",\"seq\":\"\"}}";
    sendString(request);
  }


  /**
   * maxVol is always 0 and msg is empty. A push reply for play_control becomes playControlResp.
   */
  void sendPlayControl(int state,int currentVol) {
    JSONObject param = new JSONObject();
    try {
      param.put("cmd", "play_control");
      param.put("state", state);
      param.put("musicOrVideoname", "");
      param.put("msg", "");
      param.put("maxVol", 0);
      param.put("currentVol", currentVol);
      JSONObject object = new JSONObject();
      object.put("command", param);
      object.put("cmd", "/robot/push");
      Log.e("print--->", object.toString());
      sendString(object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * msg 文本
   * */
  void sendPlayControlMessage(int state,String msg) {
    // Same payload as sendPlayControl, but it carries msg and sends currentVol as 0.
    JSONObject param = new JSONObject();
    try {
      param.put("cmd", "play_control");
      param.put("state", state);
      param.put("musicOrVideoname", "");
      param.put("msg", msg);
      param.put("maxVol", 0);
      param.put("currentVol", 0);
      JSONObject object = new JSONObject();
      object.put("command", param);
      object.put("cmd", "/robot/push");
      Log.e("print--->", object.toString());
      sendString(object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Ids and role are sent as JSON strings. The reply is dispatched as deleteGroupResp.
   */
  void sendGroupDelete(long id, int role,long gid) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", id + "");
      params.put("role", role + "");
      params.put("gid", gid + "");
      params.put("cmd", "/smalltalk/group/delete");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  void sendGroupNameUpdate(long id, int role,long gid,String groupName) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", id + "");
      params.put("role", role + "");
      params.put("gid", gid + "");
      params.put("groupName",groupName);
      params.put("cmd", "/smalltalk/group/update");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Parameter order here is id, gid, role, unlike sendGroupDelete. All three values go out as
   * strings.
   */
  void sendGroupQuit(long id, long gid,int role) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", id + "");
      params.put("role", role+ "");
      params.put("gid", gid+ "");
      params.put("cmd", "/smalltalk/user/quit");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * beDeleteId names the member to remove. The reply cmd /smalltalk/user/delete becomes
   * userRemovedFromGroup.
   */
  void sendGroupUserRemove(long id, long beDeleteId, int role , long gid) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", id + "");
      params.put("beDeleteId", beDeleteId + "");
      params.put("role", role + "");
      params.put("gid", gid + "");
      params.put("cmd", "/smalltalk/user/delete");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the group requests above, the ids go out as JSON numbers, not strings.
   */
  void sendRobotUnbind(long uid, long rid,long gid) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", uid);
      params.put("gid", gid);
      params.put("rid", rid);
      params.put("cmd", "/smalltalk/robot/unbind");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * The caller's id goes under the key i. All values are sent as strings, and the reply
   * /reply/user/response becomes inviteReplyResp.
   */
  void sendInviteReply(long userId, long groupId, long inviteId, long invitedId,int state,int type) {
    JSONObject params = new JSONObject();
    try {
      params.put("i", userId + "");
      params.put("gid", groupId + "");
      params.put("invite_id", inviteId + "");
      params.put("invited_id", invitedId + "");
      params.put("state", state + "");
      params.put("type", type + "");
      params.put("cmd", "/reply/user");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * model is always RS10. The phone number is sent as a string.
   */
  void sendGroupInvite(long groupId, long inviteId, long invitedPhone,String postscript) {
    JSONObject params = new JSONObject();
    try {
      params.put("gid", groupId + "");
      params.put("invite_id", inviteId + "");
      params.put("invited_phone", invitedPhone + "");
      params.put("model", "RS10");
      params.put("postscript", postscript );
      params.put("cmd", "/invite/user");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 申请加入群聊
   *
   * @param userID           用户id
   * @param requestJoinGroup 群组id
   */
  void sendJoinGroupRequest(long userID, long requestJoinGroup, String postscript) {
    // Ids are sent as JSON numbers. The reply /smalltalk/user/request_to_join_group/response
    // becomes requestJoinGroupResp.
    JSONObject params = new JSONObject();
    try {
      params.put("id", userID);
      params.put("gid", requestJoinGroup);
      params.put("postscript", postscript);
      params.put("cmd", "/smalltalk/user/request_to_join_group");

      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The reply cmd /smalltalk/play_control is dispatched as playControl.
   */
  void sendSmallTalkPlayControl(long rid, long id, String operation, int volume_num, int mode, int index) {
    try {
      JSONObject params = new JSONObject();
      params.put("rid", rid);
      params.put("id", id);
      params.put("operation", operation);
      params.put("volume_num", volume_num);
      params.put("mode", mode);
      params.put("index", index);
      params.put("cmd", "/smalltalk/play_control");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Text and base64 voice go in the same request. The server's answer, with cmd
   * /smalltalk/group/user_message, becomes sendMessage.
   */
  void sendGroupMessage(long userId, long groupid, String msg, String VoiceBase64Str) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", userId + "");
      params.put("gid", groupid + "");
      params.put("text", msg);
      params.put("voiceBase64Str", VoiceBase64Str);
      params.put("cmd", "/smalltalk/group/user_message");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * The list goes out as one escaped string value, not as a JSON array. isAppend is a JSON
   * boolean.
   */
  void sendPlaylistUpdate(long rid, long uid, String list, boolean appendFlag) {
    try {
      JSONObject params = new JSONObject();
      params.put("rid", rid);
      params.put("id", uid);
      params.put("playList", list);
      params.put("isAppend", appendFlag);
      params.put("cmd", "/smalltalk/playlist/update");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 修改用户昵称
   *
   * @param uid         用户ID
   * @param nickName 用户昵称
   */
  void updateUserNickname(long uid, String nickName) {
    // updateUserNickname, updateUserHead and updateUserSex share one cmd and each sends one field.
    // Every answer arrives as modifyUsrInfo.
    JSONObject param = new JSONObject();
    try {
      param.put("id", uid);
      param.put("nickname", nickName);
      param.put("cmd", "/user/info/update");
      String request = param.toString();
      Log.e("print", request);
      sendString(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * A reply with ret 0 moves connectionState to control.
   */
  void controlRobot(long userId, String session, String rid) {
    String request = "{\"rid\":" + quote(rid) + ",\"id\":" + quote(userId) + ",\"session\":" + quote(session) + ",\"cmd\":\"/robot/controll\"}";
    sendString(request);
  }

  void replyRobotInvite(long userId, String roomid, String robotUid, boolean accept) {
    // accept is sent as the string 1 or 0. The reply cmd /wvm/invite/reply becomes inviteReply.
    String request = "{\"id\":" + quote(userId) + ",\"role\":\"User\",\"roomid\":" + quote(roomid) + ",\"invite_type\":\"Robot\",\"invite_id\":" + quote(robotUid) + ",\"reply\":\"" + (accept ? 1 : 0) + "\",\"cmd\":\"/wvm/invite/reply\"}";
    sendString(request);
  }

  void sendAlarmInsert(Alarm alarm) {
    // time is the current clock in milliseconds, not the alarm time. seq joins settime, :00 and
    // the week inside day and repeat tags. For example, settime 07:30 with week W gives
    // 07:30:00<day>W</day><repeat>true</repeat>.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_insert\",\"id\":" + quote(alarm.getId()) + ",\"time\":\"" + System.currentTimeMillis() + "\",\"title\":" + quote(alarm.getTitle()) + ",\"content\":" + quote(alarm.getContent()) + ",\"seq\":" + quote(alarm.getSettime() + ":00<day>" + alarm.getWeek() + "</day><repeat>true</repeat>") + "}}";
    sendString(request);
  }

  //发送定时关机
  public void sendCountDown(CountDownEntity countDownEntity) {

    // No cmd is added here. The request is exactly what JsonUtils makes of the entity.
    sendString(JsonUtils.toJson(countDownEntity));
  }

  //标记已读
  public void sendMarkInviteRead(MarkInviteMessageAsReadReq messageAsReadReq) {
    // Sent as JsonUtils serializes the request object. The reply /smalltalk/read/invite_message
    // becomes MARK_INVITE_MESSAGE_AS_READ.
    sendString(JsonUtils.toJson(messageAsReadReq));
  }


  void sendReminderInsert(Reminder remider) {
    // Unlike alarms, the time field carries the reminder's settime, and seq is the fixed string 0.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_insert\",\"id\":" + quote(remider.getId()) + ",\"time\":" + quote(remider.getSettime()) + ",\"title\":" + quote(remider.getTitle()) + ",\"content\":" + quote(remider.getContent()) + ",\"seq\":\"0\"}}";
    sendString(request);
  }

  void addListener(EventCallback callback) {
    if (callback != null){
      listeners.add(callback);
    }
  }
  /**
   * The id is written as a JSON number. The reply /rs10/robot/login/query/response becomes
   * RS10_ROBOT_LOGIN_QUERY.
   */
  void queryRobotLogin(Long id) {
    JSONObject params = new JSONObject();
    try {
      params.put("cmd", "/rs10/robot/login/query");
      params.put("id",id);
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  void queryPhoto(String photoName) {
    // Requests one photo by name with the photo_query_original type.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"photo_query\",\"type\":\"photo_query_original\",\"name\":" + quote(photoName) + "}}";
    sendString(request);
  }

  /**
   * 控制机器人方向
   */
  void sendMove(String moveCms, float speed) {
    LogUtil.i(logTag, "moveCmd:" + moveCms + ",speed:" + speed);
    // speed is sent as a quoted string, so 0.5f becomes "0.5". The push reply for move becomes
    // moveResp with its ret.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"move\",\"type\":" + quote(moveCms) + ",\"speed\":" + quote(speed) + " }}";
    sendString(request);
  }

  /**
   * Writes the static host and port. These are read only when the client is first built, so an
   * existing client keeps its old address.
   */
  public void setServerAddress(String serverAddress, int port) {

    this.host = serverAddress;
    this.port = port;
  }

  /**
   * 远程控制绑定机器人
   */
  void bindRobot(String idCode, long groupId, long userId, String robotNickName) {
    // The reply cmd /rs10robot/bind becomes bindRobotResp.
    JSONObject params = new JSONObject();
    try {
      params.put("idCode", idCode);
      params.put("gid", groupId);
      params.put("id", userId);
      params.put("robotNickname", robotNickName);
      params.put("cmd", "/rs10robot/bind");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }



  /**
   * 删除照片
   */
  void deletePhotos(List<String> photoNames) {
    // Builds one object per name and then drops the trailing comma. For example, a and b give
    // [{"name":"a"},{"name":"b"}].
    String r = "[";
    for (int i = 0; i < photoNames.size(); i++) {
      r += "{\"name\":" + quote(photoNames.get(i)) + "},";
    }
    r = r.substring(0, r.length() - 1);

    r += "]";
    // Sent under the photo_query cmd with type photo_delete.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"photo_query\",\"type\":\"photo_delete\",\"names\":" + r + "}}";
    sendString(request);
  }


  /**
   * 修改用户头像
   *
   * @param uid           用户ID
   * @param userDefineHed 用户自定义头像
   */
  void updateUserHead(long uid, String userDefineHed) {
    JSONObject param = new JSONObject();
    try {
      param.put("id", uid);
      // Sends only the head field under the shared /user/info/update cmd.
      param.put("userDefinedHead", userDefineHed);
      param.put("cmd", "/user/info/update");
      String request = param.toString();
      Log.e("print", request);
      sendString(request);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * 修改群头像
   *
   * @param id       用户ID
   * @param role     用户角色
   * @param gid      群组ID
   * @param groupHead 头像链接
   */
  void sendGroupHeadUpdate(long id, int role,long gid,String groupHead) {
    JSONObject params = new JSONObject();
    try {
      params.put("id", id + "");
      params.put("role", role + "");
      params.put("gid", gid + "");
      // Uses the same cmd as sendGroupNameUpdate, so its reply also fires both the name and the
      // head events.
      params.put("groupHead",groupHead);
      params.put("cmd", "/smalltalk/group/update");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 发送语音
   *
   * @param id       用户id
   * @param audioBase64 语音base64
   */
  void sendVoice(long id, long rid,String audioBase64) {

    JSONObject params = new JSONObject();
    try {
      // Ids go out as strings. The reply cmd /asr/voice becomes the sendVoice event.
      params.put("id", id + "");
      params.put("rid", rid + "");
      params.put("audioBase64", audioBase64);
      params.put("cmd", "/asr/voice");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  void uncontrolRobot(long userId, String session, String rid) {
    // A reply with ret 0 returns connectionState from control to connected.
    String request = "{\"rid\":" + quote(rid) + ",\"id\":" + quote(userId) + ",\"session\":" + quote(session) + ",\"cmd\":\"/robot/uncontroll\"}";
    sendString(request);
  }

  void sendAlarmUpdate(Alarm alarm) {
    // Same layout as sendAlarmInsert, including the clock-time field, but with the remind_updata
    // command.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_updata\",\"id\":" + quote(alarm.getId()) + ",\"time\":\"" + System.currentTimeMillis() + "\",\"title\":" + quote(alarm.getTitle()) + ",\"content\":" + quote(alarm.getContent()) + ",\"seq\":" + quote(alarm.getSettime() + ":00<day>" + alarm.getWeek() + "</day><repeat>true</repeat>") + "}}";
    sendString(request);
  }


  void sendReminderUpdate(Reminder remider) {
    // Same layout as sendReminderInsert, with the remind_updata command.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_updata\",\"id\":" + quote(remider.getId()) + ",\"time\":" + quote(remider.getSettime()) + ",\"title\":" + quote(remider.getTitle()) + ",\"content\":" + quote(remider.getContent()) + ",\"seq\":\"0\"}}";
    sendString(request);
  }

  void removeListener(EventCallback callback) {
    if (callback != null){
      listeners.remove(callback);
    }

  }

  void sendText(String text) {
    // The text goes in the type field. The push reply for text becomes speakResp.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"text\",\"type\":" + quote(text) + "}}";
    Log.e("print--->", request);
    sendString(request);
  }

  void queryPhotoList() {
    // Asks for the photo name list. A callback with photo_names passes on the names field as
    // photoNamesResp.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"photo_query\",\"type\":\"photo_query_list\"}}";
    sendString(request);
  }

  /**
   * The list is sent as one string value. The reply /smalltalk/playlist/delete becomes
   * DELETE_PLAY_LIST.
   */
  void deletePlaylist(long rid, long id, String list) {
    try {
      JSONObject params = new JSONObject();
      params.put("rid", rid);
      params.put("id", id);
      params.put("deleteList", list);
      params.put("cmd", "/smalltalk/playlist/delete");
      sendString(params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  void updateUserSex(long uid, String sex) {

    // Sends only the sex field under the shared /user/info/update cmd.
    JSONObject param = new JSONObject();
    try {
      param.put("id", uid);
      param.put("sex", sex);
      param.put("cmd", "/user/info/update");

      String request = param.toString();
      Log.e("print", request);
      sendString(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  public void playAll(String playList) {
    JSONObject param = new JSONObject();
    try {
      param.put("cmd", "playAll");
      // playList has to be JSON array text. Anything else throws JSONException here, which is
      // caught, and nothing is sent.
      param.put("datas", new JSONArray(playList));
      JSONObject object = new JSONObject();
      object.put("command", param);
      object.put("cmd", "/robot/push");
      Log.e("print--->", object.toString());
      sendString(object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  void queryReminders() {
    // The results come back as a callback with remind_result, and its data field is dispatched as
    // queryRemindResp.
    String request = "{\"cmd\":\"/robot/push\",\"command\":{\"cmd\":\"remind_query\",\"id\":\"\",\"time\":\"\",\"title\":\"\",\"content\":\"\",\"seq\":\"\"}}";
    sendString(request);
  }

  /**
   * Stores the credentials and turns reconnecting back on before connecting. The login request
   * itself goes out from onConnected once the socket is up.
   */
  void login(long userId, String session) {
    this.userId = userId;
    this.session = session;
    reconnectEnabled = true;
    getSocketClient().connect();
  }

  void renameRobot(String name) {
    // The reply shares cmd /robot/flush and becomes robotInfoResp or robotInfochangedResp,
    // depending on its from field.
    String request = "{\"cmd\":\"/robot/flush\",\"rname\":" + quote(name) + "}";
    sendString(request);
  }

  void disconnect() {
    // The flag is cleared before disconnecting, so the reconnect task started by onDisconnected
    // sees it off and does not reconnect.
    reconnectEnabled = false;
    getSocketClient().disconnect();
  }
}
