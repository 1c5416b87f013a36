/*
 * Runs as a bound Android service that turns app calls into messages on the shared
 * RobotSocketManager connection and routes the server's replies and pushes back to the callers.
 * Each request method sends through the connection and records a PendingRequest that pairs an
 * Event with the caller's RequestCallback. eventCallback receives every event, finds the matching
 * pending entry, answers it with onResponse or onFail, and usually removes it. Pushes that answer
 * no request go to the listener lists or out as package-scoped broadcasts. onBind must run first:
 * it creates the lists, sets the server address and registers eventCallback. onDestroy disconnects
 * and sets pendingRequests and several listener lists to null.
 */
package com.rallarix.robot.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.common.HeadUpdateEvent;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.entity.ChatVoiceMsg;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupDissolveResp;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupInfoResp;
import com.rallarix.robot.entity.GroupInviteReply;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.GroupRobotRemoveResp;
import com.rallarix.robot.entity.GroupUserRemoveResp;
import com.rallarix.robot.entity.InviteInfo;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.MarkInviteMessageAsReadReq;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.PhotoName;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.entity.RespAddRobot;
import com.rallarix.robot.entity.Robot;
import com.rallarix.robot.entity.RobotCMD;
import com.rallarix.robot.entity.RobotContent;
import com.rallarix.robot.net.socketclient.SocketClient2;
import com.rallarix.robot.utils.ImageUrlUtils;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state lives in instance fields, and LocalBinder hands out this same instance. Every client
 * bound in the process therefore shares one pending-request list and one set of listener lists.
 */
public class SocketService extends Service {

    private static final String TAG = SocketService.class.getSimpleName();
    /**
     * Saved by login together with loginKey. controlRobot and uncontrolRobot reuse both as
     * credentials, and replyRobotInvite sends userId as its first id. Until login runs they hold
     * zero and null.
     */
    private long userId;
    private String loginKey;
    /**
     * Requests waiting for an answer, oldest first. The list is created in onBind and set to null
     * in onDestroy, which is why the handlers test it for null. Handlers remove entries while they
     * iterate, and a copy-on-write list lets each for-each loop walk a snapshot, so a removal
     * neither throws nor disturbs the walk. Snapshot iterators cannot remove, so entries are
     * removed through the list itself.
     */
    private CopyOnWriteArrayList<PendingRequest> pendingRequests;
    /**
     * Maps each callback to its latest PendingRequest. addPendingRequest first drops entries whose
     * request has left pendingRequests and then puts the new one, so a callback registered twice
     * keeps only its newer entry.
     */
    private Map<RequestCallback, PendingRequest> callbackMap = new LinkedHashMap<>();
    /**
     * Connection singleton fetched in onBind. The request methods and the state checks call it
     * directly, so they expect the service to have been bound already.
     */
    private RobotSocketManager connection;
    /**
     * Server address read from the bind Intent. It is static, so its value is shared by every
     * instance of the class rather than held per instance.
     */
    private static String serverIp;
    private static int serverPort;
    /**
     * Listener lists created empty in onBind. The add methods skip duplicates and do nothing while
     * a list is null. eventCallback calls each listener in registration order, on the thread that
     * delivers the event.
     */
    private List<SDKhelper.RobotInfoChangeListener> robotInfoListeners;
    private List<SDKhelper.RobotControlMediaListener> mediaListeners;
    private List<SDKhelper.RobotContentChangeListener> contentChangeListeners;
    private List<SDKhelper.RobotChatMsgListener> chatMsgListeners;
    private List<SDKhelper.RobotUncontrolListener> uncontrolListeners;
    private List<SDKhelper.RobotTimedShutdownListener> timedShutdownListeners;
    private List<SocketDisconnectListener> socketDisconnectListeners;
    private List<GroupEventListener> groupListeners;
    private List<SDKhelper.BeOfflineListener> beOfflineListeners;
    /**
     * Receives the Intents that onEvent builds for video invites and invite cancels. While it is
     * null, those two events are dropped without effect.
     */
    private SocketClient2 socketClient;


    /**
     * The single handler registered with the connection. Most cases read a JSON text payload and
     * settle pending requests of their own event. The others receive an entity that is already
     * built (MediaState, ChatMsg, CountDownEntity, RobotContent, ChatVoiceMsg, InviteInfo,
     * GroupInviteReply or JoinGroupUser) and forward it to listeners, so each cast assumes the
     * connection delivers that type for that event.
     */
    private EventCallback eventCallback = new EventCallback() {

        // Failure codes used below: -3 when the payload can't be read, -4 when the socket drops, 1
        // or -2 for a refusal without details, and the server's own ret where the payload carries
        // one. A caller can tell a parse problem from a refusal only by these codes.
        @Override
        public void onEvent(Event event, Object eventData) {
            LogUtil.d(TAG, "onEvent mEventCallbackList.size:" + getCallbackCount() + ",event:" + event.toString());
            // Request cases share one pattern. Each walks pendingRequests in insertion order,
            // answers the first entry whose event matches, removes it and breaks. One reply
            // therefore settles one request, oldest first: two speak calls in a row are answered
            // by the first and the second speakResp in that order. Cases without the inner break
            // answer every matching entry at once.
            switch (event) {
                case login:
                    // An empty or null list means nothing is waiting. A null list is the state
                    // after onDestroy, so this test also shields late events from a destroyed
                    // service.
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.login) {
                            try {
                                // The login reply carries ret and, on failure, msg. A ret of 0
                                // succeeds with an empty string as the result.
                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    // A refused login must also carry msg. If msg is missing,
                                    // getString throws before onFail runs, and the request fails
                                    // with -3 instead of with the server's ret.
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            // Removal sits after the try, so the request is dropped whether it
                            // succeeded, was refused or failed to parse. One login reply settles
                            // one login registration.
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case controlResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.controlResp) {
                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");

                                if (ret == 0) {
                                    // The Robot member is read as text and handed to Gson. It is
                                    // read only when ret is 0, so a refusal needs no Robot member
                                    // to be reported with its ret and msg.
                                    String robotStr = o.getString("Robot");
                                    Robot robot = new Gson().fromJson(robotStr, Robot.class);
                                    LogUtil.i(TAG, robot.toString());
                                    pendingRequest.callback.onResponse(robot);
                                } else {
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case moveResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.moveResp) {
                            // This reply is a bare code, not JSON. Only the exact text 0 succeeds;
                            // anything else, including 00, whitespace or empty text, fails with
                            // code 1 and an empty message.
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case playControl:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        // Answers requests made by playControlSmallTalk, which registers
                        // Event.playControl rather than playControlResp.
                        if (pendingRequest.event == Event.playControl) {

                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");

                                if (ret == 0) {
                                    // getString throws when currentPlayState is absent, so a
                                    // success reply without it ends in the -3 path. When present,
                                    // its text is the result.
                                    if (o.getString("currentPlayState") != null) {
                                        pendingRequest.callback.onResponse(o.getString("currentPlayState"));
                                    } else
                                        pendingRequest.callback.onResponse("");

                                } else {
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case photoNamesResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.photoNamesResp) {
                            List<String> list = new ArrayList<>();
                            // The payload is a JSON array of PhotoName objects, and only each name
                            // is passed on. An array of three photos yields a list of three
                            // strings, and an empty array yields an empty list. Gson errors are
                            // not caught in this case.
                            List<PhotoName> photoNames = new Gson().fromJson(eventData.toString(),
                                    new TypeToken<List<PhotoName>>() {
                                    }.getType());
                            for (PhotoName photo : photoNames) {
                                list.add(photo.getName());
                            }
                            pendingRequest.callback.onResponse(list);
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case photoResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.photoResp) {

                            // Passes the payload through untouched, so callers of queryPhoto get
                            // whatever object the connection delivered for the photo.
                            pendingRequest.callback.onResponse(eventData);

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // queryRemind and queryAlarm both send queryReminders, and the server answers both
                // with this event. The first pending entry of either kind wins: a reminder request
                // gets the parseReminders result and an alarm request gets the parseAlarms result
                // from the same payload. A request of the other kind waits for the next reply.
                case queryRemindResp:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {

                        if (pendingRequest.event == Event.queryRemindResp) {

                            try {
                                List<Reminder> reminderList = ImageUrlUtils.parseReminders(eventData.toString());
                                pendingRequest.callback.onResponse(reminderList);
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        } else if (pendingRequest.event == Event.queryAlarmResp) {
                            try {
                                List<Alarm> alarmList = ImageUrlUtils.parseAlarms(eventData.toString());
                                pendingRequest.callback.onResponse(alarmList);
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // addAlarm, addReminder, updateAlarm, updateReminder and removeTask all use the
                // same bare 0 acknowledgement as moveResp. Each answers only requests of its own
                // event, oldest first.
                case addAlarm:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.addAlarm) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                case addReminder:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.addReminder) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                case updateAlarm:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.updateAlarm) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                case updateReminder:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.updateReminder) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                // Answers the removeTask method, which sends sendRemindDelete. Reminders and
                // alarms share this event.
                case removeTask:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.removeTask) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                // Answers renameRobot. On success the result is the updated Robot parsed by Gson.
                case robotInfoResp:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.robotInfoResp) {

                            try {
                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                // Robot is read before ret is checked, so a refusal without a
                                // Robot member fails with -3 rather than with its ret.
                                String robotStr = o.getString("Robot");
                                if (ret == 0) {
                                    Robot robot = new Gson().fromJson(robotStr, Robot.class);
                                    pendingRequest.callback.onResponse(robot);
                                } else {
                                    // The server's msg is not read here, so refusals report the
                                    // fixed text unknown error together with ret.
                                    pendingRequest.callback.onFail(ret, "unknown error");
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // updateUserNickname, updateUserHead and updateUserSex all register modifyUsrInfo,
                // so replies reach them purely by order. After a nickname change followed by a sex
                // change, the first reply goes to the nickname callback even if it concerns the
                // other update.
                case modifyUsrInfo:
                    if (pendingRequests == null || pendingRequests.size() == 0) break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.modifyUsrInfo) {

                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                // User is read before ret is checked, so even a refusal needs it.
                                // On success it is passed on as raw text and is not parsed into an
                                // entity.
                                String userStr = o.getString("User");

                                if (ret == 0) {
                                    pendingRequest.callback.onResponse(userStr);
                                } else {
                                    pendingRequest.callback.onFail(ret, "unknown error");
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // Answers speak, using the same bare 0 acknowledgement as moveResp.
                case speakResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest request : pendingRequests) {
                        if (request.event == Event.speakResp) {
                            if ("0".equals(eventData.toString())) {
                                request.callback.onResponse("");
                            } else {
                                request.callback.onFail(1, "");
                            }
                            pendingRequests.remove(request);
                            break;
                        }
                    }
                    break;

                case inviteReply:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.inviteReply) {

                            try {

                                // The payload is cast to String here, so this event must arrive as
                                // text. A reply of 1 passes the whole payload to onResponse; any
                                // other reply value fails with code 1 and the text refused.
                                JSONObject o = new JSONObject((String) eventData);
                                int reply = o.getInt("reply");

                                if (reply == 1) {
                                    pendingRequest.callback.onResponse(eventData);
                                } else {
                                    pendingRequest.callback.onFail(1, "refused");
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case inviteResponse:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {

                        if (pendingRequest.event == Event.inviteResponse) {

                            try {

                                JSONObject o = new JSONObject((String) eventData);
                                // Answers replyRobotInvite. ret is read as text and compared to 0,
                                // and a failure passes that text as the message: a ret of 5
                                // becomes onFail(1, "5").
                                String ret = o.getString("ret");
                                if ("0".equals(ret)) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(1, ret);
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // Answers playAll with the bare 0 acknowledgement.
                case playAllResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.playAllResp) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }

                    break;

                case playResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.playResp) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }


                    break;

                // playControl and playControlMessage both register playControlResp, so their
                // replies are matched by send order. The return below ends onEvent, which has the
                // same effect as the break used elsewhere because nothing follows the switch.
                case playControlResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        return;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.playControlResp) {
                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // Answered with the same bare 0 acknowledgement, oldest request first.
                case timedShutdownResp:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.timedShutdownResp) {

                            if ("0".equals(eventData.toString())) {
                                pendingRequest.callback.onResponse("");
                            } else {
                                pendingRequest.callback.onFail(1, "");
                            }

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // Answers replyInvite. A refusal reports -2 together with the server's msg.
                case inviteReplyResp:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.inviteReplyResp) {

                            try {
                                JSONObject o = new JSONObject(eventData.toString());
                                if (o.getInt("ret") == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(-2, o.getString("msg"));
                                }
                                // Removal happens inside the try. A payload that does not parse
                                // fails the request with -3 and removes it. chatInviteResp,
                                // robotUnbind, requestJoinGroupResp, sendMessage and
                                // inviteCancelResponse behave the same way.
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                // Answers deletePhotos with the raw payload, leaving its reading to the caller.
                case deletePhotoResp:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.deletePhotoResp) {

                            pendingRequest.callback.onResponse(eventData);

                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                // Unlike the other request cases, this one notifies the uncontrol listeners first,
                // whether or not any request is waiting, and then empties the whole pending list.
                case uncontrolResp:
                    LogUtil.d(TAG, "uncontrol");
                    if (uncontrolListeners != null && uncontrolListeners.size() != 0) {
                        for (SDKhelper.RobotUncontrolListener robotUnControlListener : uncontrolListeners) {
                            robotUnControlListener.onRobotUncontrol();
                        }
                    }

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    // There is no break here, so every pending entry is removed. uncontrolResp
                    // entries are settled by ret. Any other kind, including login, RE_LOGIN or
                    // ROBOT_TIME_OFF_CALLBACK registrations, fails with 1 and robot offline. A
                    // JSON error fails only the uncontrolResp entry with -3, and it is still
                    // removed.
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.uncontrolResp) {

                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(ret, "");
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            pendingRequest.callback.onFail(1, "robot offline");
                        }
                        pendingRequests.remove(pendingRequest);
                    }

                    break;


                // Sent out as a package-scoped broadcast with the RobotContent under the extra
                // data. contentChangeListeners are not called for it.
                case robotContentFlush:

                    broadcast("com.rallarix.y10.robotContentFlush", (RobotContent) eventData);

                    break;

                // Disconnect listeners hear of the drop before any pending request is failed.
                case unconnect:
                    if (socketDisconnectListeners != null && socketDisconnectListeners.size() != 0) {
                        for (SocketDisconnectListener disconnectListener : socketDisconnectListeners) {
                            disconnectListener.onSocketDisconnect();
                        }
                    }

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    // Every other pending request fails with -4 and net disconnected and is
                    // removed. The two skipped kinds stay registered across the drop.
                    for (PendingRequest pendingRequest : pendingRequests) {

                        if (Event.ROBOT_TIME_OFF_CALLBACK.equals(pendingRequest.event)) {
                            continue;
                        }

                        if (Event.RE_LOGIN.equals(pendingRequest.event)) {
                            continue;
                        }

                        pendingRequest.callback.onFail(-4, "net disconnected");
                        pendingRequests.remove(pendingRequest);
                    }
                    break;


                // The payload arrives already built as a MediaState and is forwarded unchanged to
                // each media listener.
                case robotControlMediaResp:

                    Log.e("callback", "处理：" + eventData.toString());

                    if (mediaListeners != null && mediaListeners.size() != 0) {
                        for (SDKhelper.RobotControlMediaListener robotControlMediaListener : mediaListeners) {
                            robotControlMediaListener.onRobotControlMedia((MediaState) eventData);
                        }
                    }
                    break;

                // The payload arrives as a ChatMsg and goes to each chat listener. No pending
                // request is touched.
                case robotChatMsgResp:
                    Log.e("callback", "处理聊天信息：" + eventData.toString());
                    if (chatMsgListeners != null && chatMsgListeners.size() != 0) {
                        for (SDKhelper.RobotChatMsgListener chatMsgListener : chatMsgListeners) {
                            chatMsgListener.onRobotChatMsg((ChatMsg) eventData);
                        }
                    }
                    break;

                // No payload is read; each BeOfflineListener is only told that the user went
                // offline.
                case userOffline:
                    LogUtil.d(TAG, "回调掉线方法！");
                    if (beOfflineListeners != null && beOfflineListeners.size() != 0) {
                        for (SDKhelper.BeOfflineListener beOfflineListener : beOfflineListeners) {
                            beOfflineListener.onUserOffline();
                        }
                    }
                    break;


                // The CountDownEntity arrives as an object here. ROBOT_TIME_OFF_CALLBACK instead
                // parses it from JSON text.
                case robotTimedShutdownResp:
                    Log.e("callback", "处理定时关机：" + eventData.toString());
                    if (timedShutdownListeners != null && timedShutdownListeners.size() != 0) {
                        for (SDKhelper.RobotTimedShutdownListener robotTimedShutdownListener : timedShutdownListeners) {
                            robotTimedShutdownListener.onRobotTimedShutdown((CountDownEntity) eventData);
                        }
                    }
                    break;


                // An unsolicited change push; no pending request is touched. A nonzero ret is
                // ignored and a JSON error is only logged, so listeners hear only of changes the
                // server reports as successful.
                case robotInfochangedResp:

                    try {
                        JSONObject jsonObject = new JSONObject(eventData.toString());

                        int ret = jsonObject.getInt("ret");

                        String robotString = jsonObject.getString("Robot");

                        if (ret == 0) {
                            Robot robot = new Gson().fromJson(robotString, Robot.class);

                            if (robotInfoListeners != null && robotInfoListeners.size() != 0) {
                                for (SDKhelper.RobotInfoChangeListener robotInfoChangeListener : robotInfoListeners) {
                                    robotInfoChangeListener.onRobotInfoChange(robot);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


                //bind robot
                case bindRobotResp:
                    // Answers bindRobot. On success the Robot member is parsed with JsonUtils into
                    // a GroupRobot rather than a Robot.
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.bindRobotResp) {

                            try {
                                JSONObject json = new JSONObject(eventData.toString());
                                int ret = json.getInt("ret");
                                if (ret == 0) {
                                    GroupRobot resp = JsonUtils.fromJson(json.getString("Robot"), GroupRobot.class);
                                    pendingRequest.callback.onResponse(resp);
                                } else {
                                    pendingRequest.callback.onFail(ret, json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // On a JSON error the request fails with -3 and is removed below.
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                Log.e(TAG, e.getMessage());
                            }
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case updateGroupNameResp:
                    // Another member's change is a push without "ret": it goes to the group
                    // listeners whether or not a request of this kind is pending.
                    try {
                        // Parsed once up front, only to see whether ret is present. A payload that
                        // fails to parse at all is logged and then falls through to the request
                        // loop.
                        JSONObject push = new JSONObject(eventData.toString());
                        if (!push.has("ret")) {
                            // Group dates are read with the pattern yyyy-MM-dd HH:mm:ss. The same
                            // pattern is repeated in the two builders below; keep the three in
                            // step, or a push and a reply with the same date text would parse
                            // differently.
                            GroupInfo info = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                    .fromJson(push.getString("smalltalkgroup"), GroupInfo.class);
                            if (groupListeners != null) {
                                for (GroupEventListener groupListener : groupListeners) {
                                    groupListener.onGroupInfo(info);
                                }
                            }
                            // This break leaves the switch, so a push settles no pending request.
                            break;
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.updateGroupNameResp) {
                            // Payloads without "ret" were handled above. When the reply can't be
                            // read (a "ret" that isn't a number, a missing or bad "smalltalkgroup"),
                            // the catch tries it as a group update for the group listeners.
                            // The pending request is then left in place.
                            try {
                                JSONObject json = new JSONObject(eventData.toString());
                                // A ret of 0 passes the parsed GroupInfo to the callback. Any
                                // other ret fails with code 1 and an empty message, and the
                                // request is removed either way.
                                if (json.getInt("ret") == 0) {
                                    GsonBuilder builder = new GsonBuilder();
                                    String format = "yyyy-MM-dd HH:mm:ss";
                                    Gson gson = builder.setDateFormat(format).create();
                                    GroupInfo resp = gson.fromJson(json.getString("smalltalkgroup"), GroupInfo.class);
                                    pendingRequest.callback.onResponse(resp);
                                } else {
                                    pendingRequest.callback.onFail(1, "");
                                }

                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                try {
                                    JSONObject json = new JSONObject(eventData.toString());
                                    GsonBuilder builder = new GsonBuilder();
                                    String format = "yyyy-MM-dd HH:mm:ss";
                                    Gson gson = builder.setDateFormat(format).create();
                                    GroupInfo resp = gson.fromJson(json.getString("smalltalkgroup"), GroupInfo.class);
                                    if (groupListeners != null && groupListeners.size() != 0) {
                                        for (GroupEventListener groupListener : groupListeners) {
                                            groupListener.onGroupInfo(resp);
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                case updateGroupHeadResp:
                    // dispatchResult answers and removes every pending updateGroupHeadResp entry,
                    // not only the oldest, through groupInfoHandler.
                    dispatchResult(Event.updateGroupHeadResp, eventData, groupInfoHandler);
                    break;

                case deleteGroupResp:
                    // The whole payload is parsed before anything else, and Gson errors escape
                    // this case. resp stays in scope until the end of the switch, so no later case
                    // can declare a local named resp. iterator and timedEntity further down are in
                    // the same position.
                    GroupDissolveResp resp = new Gson().fromJson(eventData.toString(), GroupDissolveResp.class);
                    // A gid of 0 marks a reply to this client's deleteGroup; a nonzero gid is a
                    // dissolve notice for that group. Gid 0 with ret 0 settles the oldest
                    // deleteGroup with an empty string. Gid 42 calls onGroupStatus(42, groupName)
                    // on each group listener and leaves pending requests alone.
                    if (resp.getGid() == 0) {

                        if (pendingRequests == null || pendingRequests.size() == 0)
                            break;

                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.event == Event.deleteGroupResp) {
                                if (resp.getRet() == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(1, "");
                                }

                                pendingRequests.remove(pendingRequest);
                                break;
                            }
                        }

                    } else {
                        if (groupListeners != null && groupListeners.size() != 0) {
                            for (GroupEventListener groupListener : groupListeners) {
                                groupListener.onGroupStatus(resp.getGid(), resp.getGroupName());
                            }
                        }
                    }
                    break;

                // Answers chatInvite. A refusal passes the server's ret and msg on to the
                // callback.
                case chatInviteResp:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.chatInviteResp) {
                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                    break;

                // Answers unbindRobot, with code 1 on refusal. The unsolicited robotUnbinded push
                // is handled further down as a separate event.
                case robotUnbind:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.robotUnbind) {
                            try {
                                JSONObject o = new JSONObject(eventData.toString());
                                if (o.getInt("ret") == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(1, "");
                                }
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                // Answers requestJoinGroup. A refusal passes ret and msg, and an unreadable
                // payload fails with -3.
                case requestJoinGroupResp:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.requestJoinGroupResp) {
                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                    break;

                // Voice chat messages arrive as a ChatVoiceMsg and go to every group listener's
                // onChatVoice.
                case receiveMsg:
                    if (groupListeners != null && groupListeners.size() != 0) {
                        for (GroupEventListener groupListener : groupListeners) {
                            groupListener.onChatVoice((ChatVoiceMsg) eventData);
                        }
                    }
                    break;

                // The InviteInfo payload goes to each group listener's onInvite. No request is
                // settled.
                case inviteGroup:
                    if (groupListeners != null && groupListeners.size() != 0) {
                        for (GroupEventListener groupListener : groupListeners) {
                            groupListener.onInvite((InviteInfo) eventData);
                        }
                    }
                    break;

                case groupUserInviteReply:
                    if (groupListeners != null && groupListeners.size() != 0) {
                        for (GroupEventListener groupListener : groupListeners) {
                            groupListener.onGroupInviteReply((GroupInviteReply) eventData);
                        }
                    }
                    break;

                // Answers the sendMessage method. A refusal reports -2 with msg.
                case sendMessage:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.sendMessage) {
                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                if (o.getInt("ret") == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(-2, o.getString("msg"));
                                }
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                // The same event carries both a removal notice and the reply to
                // removeUserFromGroup. The notice form is tried first. Only when gid, beDeleteId,
                // userNickName or groupName is missing or unreadable does the catch treat the
                // payload as a reply.
                case userRemovedFromGroup:
                    try {
                        JSONObject jsonObject = new JSONObject(eventData.toString());
                        long gid = jsonObject.getLong("gid");
                        long beDeleteId = jsonObject.getLong("beDeleteId");
                        String userNickName = jsonObject.getString("userNickName");
                        String groupName = jsonObject.getString("groupName");
                        // The constructor receives true and the removed member's id as built here.
                        // The groupUserQuit case below builds the same type.
                        GroupUserRemoveResp groupUserRemoveResp = new GroupUserRemoveResp(gid, true, beDeleteId, userNickName, groupName);

                        if (groupListeners != null && groupListeners.size() != 0) {
                            for (GroupEventListener groupListener : groupListeners) {
                                groupListener.onGroupUserRemoved(groupUserRemoveResp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // This return ends onEvent; nothing follows the switch, so it acts
                            // like break.
                            if (pendingRequests == null || pendingRequests.size() == 0)
                                return;
                            for (PendingRequest pendingRequest : pendingRequests) {
                                if (pendingRequest.event == Event.userRemovedFromGroup) {
                                    try {

                                        JSONObject o = new JSONObject(eventData.toString());
                                        if (o.getInt("ret") == 0) {
                                            pendingRequest.callback.onResponse("");
                                        } else {
                                            pendingRequest.callback.onFail(-2, o.getString("msg"));
                                        }
                                        pendingRequests.remove(pendingRequest);
                                    } catch (Exception ex) {
                                        // If the reply can't be read, only the trace is printed
                                        // and the entry stays pending.
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                // Handled notice-first like userRemovedFromGroup. gid and rid are read only to
                // confirm the notice form before Gson fills RespAddRobot from the same text. A
                // payload that is not a String throws on the cast, which also lands in the catch
                // and the reply path.
                case groupAddRobot:
                    try {
                        JSONObject jsonObject = new JSONObject((String) eventData);
                        long gid = jsonObject.getLong("gid");
                        long rid = jsonObject.getLong("rid");
                        RespAddRobot respAddRobot = new Gson().fromJson((String) eventData, RespAddRobot.class);

                        if (groupListeners != null && groupListeners.size() != 0) {
                            for (GroupEventListener groupListener : groupListeners) {
                                groupListener.onRobotAdded(respAddRobot);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (pendingRequests == null || pendingRequests.size() == 0)
                                return;
                            for (PendingRequest pendingRequest : pendingRequests) {
                                if (pendingRequest.event == Event.groupAddRobot) {
                                    try {

                                        JSONObject o = new JSONObject(eventData.toString());
                                        if (o.getInt("ret") == 0) {
                                            pendingRequest.callback.onResponse("");
                                        } else {
                                            pendingRequest.callback.onFail(-2, o.getString("msg"));
                                        }
                                        pendingRequests.remove(pendingRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    break;

                // The JoinGroupUser payload arrives already built and goes to each group
                // listener's onJoinGroupUser.
                case groupUserAdd:

                    if (groupListeners != null && groupListeners.size() != 0) {
                        for (GroupEventListener groupListener : groupListeners) {
                            groupListener.onJoinGroupUser((JoinGroupUser) eventData);
                        }
                    }

                    break;
                // The notice form needs gid, id, userNickName and groupName. Anything else is
                // tried as the reply to quitGroup, which registers groupUserQuit.
                case groupUserQuit:

                    try {
                        JSONObject jsonObject = new JSONObject((String) eventData);
                        long gid = jsonObject.getLong("gid");
                        long id = jsonObject.getLong("id");
                        String userNickName = jsonObject.getString("userNickName");
                        String groupName = jsonObject.getString("groupName");
                        GroupUserRemoveResp groupUserRemoveResp = new GroupUserRemoveResp(gid, true, id, userNickName, groupName);

                        if (groupListeners != null && groupListeners.size() != 0) {
                            for (GroupEventListener groupListener : groupListeners) {
                                groupListener.onGroupUserRemoved(groupUserRemoveResp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (pendingRequests == null || pendingRequests.size() == 0)
                                return;
                            for (PendingRequest pendingRequest : pendingRequests) {
                                if (pendingRequest.event == Event.groupUserQuit) {
                                    try {
                                        JSONObject o = new JSONObject(eventData.toString());
                                        if (o.getInt("ret") == 0) {
                                            pendingRequest.callback.onResponse("");
                                        } else {
                                            pendingRequest.callback.onFail(-2, o.getString("msg"));
                                        }
                                        pendingRequests.remove(pendingRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;

                // The notice form needs gid, rid, robotNickName and groupName and is reported with
                // false as the last GroupRobotRemoveResp argument. Otherwise the payload is tried
                // as a reply for robotUnbinded entries.
                case robotUnbinded:

                    try {
                        JSONObject jsonObject = new JSONObject((String) eventData);
                        long gid = jsonObject.getLong("gid");
                        long rid = jsonObject.getLong("rid");
                        String robotNickName = jsonObject.getString("robotNickName");
                        String groupName = jsonObject.getString("groupName");
                        GroupRobotRemoveResp robotRemoveResp = new GroupRobotRemoveResp(gid, rid, robotNickName, groupName, false);

                        if (groupListeners != null && groupListeners.size() != 0) {
                            for (GroupEventListener groupListener : groupListeners) {
                                groupListener.onGroupRobotRemoved(robotRemoveResp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            if (pendingRequests == null || pendingRequests.size() == 0)
                                return;
                            for (PendingRequest pendingRequest : pendingRequests) {
                                if (pendingRequest.event == Event.robotUnbinded) {
                                    try {
                                        JSONObject o = new JSONObject(eventData.toString());
                                        if (o.getInt("ret") == 0) {
                                            pendingRequest.callback.onResponse("");
                                        } else {
                                            pendingRequest.callback.onFail(-2, o.getString("msg"));
                                        }
                                        pendingRequests.remove(pendingRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;

                // Join requests reach the same onInvite as inviteGroup, so a listener receives
                // both kinds through one method.
                case GroupRequestToJoin:
                    if (groupListeners != null && groupListeners.size() != 0) {
                        for (GroupEventListener groupListener : groupListeners) {
                            groupListener.onInvite((InviteInfo) eventData);
                        }
                    }
                    break;

                // There is no break in this loop, so one reply answers every pending
                // DELETE_PLAY_LIST entry with the raw payload.
                case DELETE_PLAY_LIST:
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.DELETE_PLAY_LIST) {
                            pendingRequest.callback.onResponse(eventData);
                            pendingRequests.remove(pendingRequest);
                        }
                    }
                    break;

                // Answers playlistUpdate the same way, settling every SEND_PLAY_LIST entry at
                // once.
                case SEND_PLAY_LIST:

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.SEND_PLAY_LIST) {
                            pendingRequest.callback.onResponse(eventData);
                            pendingRequests.remove(pendingRequest);
                        }
                    }

                    break;

                // Answers sendVoice. A refusal reports -2 with ret as text, so a ret of 7 gives
                // the message 7. The try wraps the whole loop, and a payload that can't be read is
                // only logged while the request stays pending.
                case sendVoice:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    try {
                        for (PendingRequest pendingRequest : pendingRequests) {
                            if (pendingRequest.event == Event.sendVoice) {
                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");
                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(-2, "" + ret);
                                }

                                pendingRequests.remove(pendingRequest);
                                break;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // An incoming video invite, handed to socketClient as an Intent carrying callerId
                // and inviteNum extras.
                case invited:
                    if (socketClient != null) {
                        try {
                            JSONObject object = new JSONObject(eventData.toString());

                            Intent intent = new Intent();
                            intent.putExtra("callerId", object.getString("id"));

                            // getString throws when clientid is absent, so roomid is used only
                            // when clientid is present but empty. With clientid empty and roomid
                            // r1, inviteNum is r1; with no clientid at all, the invite ends in the
                            // catch and is dropped.
                            String inviteNumber = object.getString("clientid");

                            if (TextUtils.isEmpty(inviteNumber)) {
                                inviteNumber = object.getString("roomid");
                                intent.putExtra("inviteNum", inviteNumber);
                            } else
                                intent.putExtra("inviteNum", inviteNumber);

                            socketClient.videoInvited(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case inviteCancel:
                    if (socketClient != null) {
                        try {
                            JSONObject object = new JSONObject(eventData.toString());
                            Intent intent = new Intent();
                            // This Intent uses the key caller, not callerId as in the invited
                            // case.
                            intent.putExtra("caller", object.getString("id"));

                            socketClient.videoInviteCancel(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                // An explicit iterator is used, but removal still goes through the list because
                // copy-on-write iterators do not support remove.
                case inviteCancelResponse:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        return;

                    Iterator<PendingRequest> iterator = pendingRequests.iterator();
                    while (iterator.hasNext()) {
                        PendingRequest pendingRequest = iterator.next();
                        if (pendingRequest.event == Event.inviteCancelResponse) {
                            try {
                                JSONObject o = new JSONObject(eventData.toString());
                                if (o.getInt("ret") == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(1, "");
                                }
                                pendingRequests.remove(pendingRequest);
                            } catch (Exception e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                pendingRequests.remove(pendingRequest);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                // Only the oldest RE_LOGIN entry is answered per event. Because unconnect also
                // skips it, one registration can answer many re-login replies over the
                // connection's life.
                case RE_LOGIN:

                    if (pendingRequests == null || pendingRequests.size() == 0)
                        return;

                    // the re-login request stays registered after it has been answered
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.RE_LOGIN) {

                            try {

                                JSONObject o = new JSONObject(eventData.toString());
                                int ret = o.getInt("ret");

                                if (ret == 0) {
                                    pendingRequest.callback.onResponse("");
                                } else {
                                    pendingRequest.callback.onFail(ret, o.getString("msg"));
                                }
                            } catch (JSONException e) {
                                pendingRequest.callback.onFail(-3, e.getMessage());
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    break;

                // Answers every registration from queryRobotLogin with the raw payload.
                // queryRobotLogin sends nothing, so this case runs only when the server pushes it.
                case RS10_ROBOT_LOGIN:
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.RS10_ROBOT_LOGIN) {
                            pendingRequest.callback.onResponse(eventData);
                            pendingRequests.remove(pendingRequest);
                        }
                    }

                    break;

                // Answers queryRobotLoginState, again settling every matching entry with the raw
                // payload.
                case RS10_ROBOT_LOGIN_QUERY:

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.RS10_ROBOT_LOGIN_QUERY) {
                            pendingRequest.callback.onResponse(eventData);
                            pendingRequests.remove(pendingRequest);
                        }
                    }

                    break;

                // Registrations come from queryRobotOffline, which sends nothing and waits for
                // this push. Every matching entry is answered and removed.
                case ROBOT_OFFLINE:

                    for (PendingRequest pendingRequest : pendingRequests) {

                        if (pendingRequest.event == Event.ROBOT_OFFLINE) {

                            pendingRequest.callback.onResponse(eventData);

                            pendingRequests.remove(pendingRequest);
                        }
                    }

                    break;

                // Answers startCountDown; every matching entry gets the raw payload and is
                // removed.
                case ROBOT_TIME_OFF:

                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.ROBOT_TIME_OFF) {

                            pendingRequest.callback.onResponse(eventData);

                            pendingRequests.remove(pendingRequest);
                        }
                    }

                    break;

                // Answers markInviteRead with the raw payload, oldest entry only.
                case MARK_INVITE_MESSAGE_AS_READ:
                    if (pendingRequests == null || pendingRequests.size() == 0)
                        break;
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.MARK_INVITE_MESSAGE_AS_READ) {
                            pendingRequest.callback.onResponse(eventData);
                            pendingRequests.remove(pendingRequest);
                            break;
                        }
                    }
                    break;

                case ROBOT_TIME_OFF_CALLBACK:

                    // Parsed into an entity for the broadcast, while the registrations below
                    // receive the raw text.
                    CountDownEntity timedEntity = JsonUtils.fromJson(eventData.toString(), CountDownEntity.class);

                    broadcast("com.rallarix.y10.timedShutdown", timedEntity);

                    // Registrations stay, to hear every later countdown push as well.
                    for (PendingRequest pendingRequest : pendingRequests) {
                        if (pendingRequest.event == Event.ROBOT_TIME_OFF_CALLBACK) {
                            pendingRequest.callback.onResponse(eventData);
                        }
                    }

                    break;

                // Events without a case here are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Converts a group info reply for dispatchResult. When isSuccess holds, the contained
     * GroupInfo goes to onResponse; otherwise the reply's ret and msg go to onFail. Only the
     * updateGroupHeadResp case uses it.
     */
    private PendingHandler groupInfoHandler = new PendingHandler() {
        @Override
        public void onResult(PendingRequest request, Object resultData) {
            GroupInfoResp resInfo = JsonUtils.fromJson(resultData.toString(), GroupInfoResp.class);
            RequestCallback callback = request.callback;
            if (resInfo.isSuccess()) {
                callback.onResponse(resInfo.getGroupInfo());
            } else {
                callback.onFail(resInfo.ret, resInfo.msg);
            }
        }
    };

    /**
     * 接收到服务端的通知后发送广播
     */
    private void broadcast(String action, Parcelable object) {
        // The Parcelable is attached under the extra data only when it is non-null, so receivers
        // must allow that extra to be missing.
        Intent intent = new Intent(action);
        // to the app's own manifest receivers (Android 8+ delivers no implicit broadcast to them)
        intent.setPackage(getPackageName());
        if (object != null) {
            intent.putExtra("data", object);
        }
        sendBroadcast(intent);
    }

    /**
     * Feeds only the log line in onEvent, returning 0 when the list is null.
     */
    private int getCallbackCount() {
        if (pendingRequests == null)
            return 0;
        else
            return pendingRequests.size();
    }

    /**
     * Returns true after failing the callback with -2 when the connection is not in control state,
     * so callers write if (checkControlState(cb)) return. A connection that is connected but not
     * controlling counts as invalid here, while controlRobot and several others reject only an
     * unconnected state.
     */
    private boolean checkControlState(RequestCallback callback) {
        if (connection.getConnectionState() != (ConnectionState.control)) {
            callback.onFail(-2, "invalid operation");
            return true;
        }
        return false;
    }

    /**
     * Duplicates are skipped, and nothing happens before onBind. The return is 0 either way.
     */
    public int addBeOfflineListener(SDKhelper.BeOfflineListener listener) {
        if (beOfflineListeners != null && !beOfflineListeners.contains(listener)) {
            beOfflineListeners.add(listener);
        }
        return 0;
    }

    /**
     * Returns -2 without adding the listener unless the connection is in control state. The media,
     * robot info and timed shutdown add methods below use the same check.
     */
    public int addChatMsgListener(SDKhelper.RobotChatMsgListener robotChatMsgListener) {
        if (connection.getConnectionState() != (ConnectionState.control)) {
            return -2;
        }

        if (chatMsgListeners != null && !chatMsgListeners.contains(robotChatMsgListener)) {
            chatMsgListeners.add(robotChatMsgListener);
        }
        return 0;
    }

    public int addControlMediaListener(SDKhelper.RobotControlMediaListener robotControlMediaListener) {

        if (connection.getConnectionState() != (ConnectionState.control)) {
            return -2;
        }

        if (mediaListeners != null && !mediaListeners.contains(robotControlMediaListener)) {
            mediaListeners.add(robotControlMediaListener);
        }
        return 0;
    }

    public int addRobotInfoChangeListener(SDKhelper.RobotInfoChangeListener robotInfoChangeListener) {

        if (connection.getConnectionState() != (ConnectionState.control)) {
            return -2;
        }

        if (robotInfoListeners != null && !robotInfoListeners.contains(robotInfoChangeListener)) {
            robotInfoListeners.add(robotInfoChangeListener);
        }
        return 0;

    }

    public int addTimedShutdownListener(SDKhelper.RobotTimedShutdownListener robotTimedShutdownListener) {
        if (connection.getConnectionState() != (ConnectionState.control)) {
            return -2;
        }

        if (timedShutdownListeners != null && !timedShutdownListeners.contains(robotTimedShutdownListener)) {
            timedShutdownListeners.add(robotTimedShutdownListener);
        }
        return 0;
    }

    /**
     * There is no state check here, unlike the chat and media listener methods, so this listener
     * can be added before control is gained.
     */
    public int addUncontrolListener(SDKhelper.RobotUncontrolListener robotUncontrolListener) {
        if (uncontrolListeners != null && !uncontrolListeners.contains(robotUncontrolListener)) {
            uncontrolListeners.add(robotUncontrolListener);
        }
        return 0;
    }

    /**
     * Duplicates are skipped and the return is 0 whether or not the listener was added.
     */
    public int addGroupListener(GroupEventListener listener) {
        if (groupListeners != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
        return 0;
    }

    public int addSocketDisconnectListener(SocketDisconnectListener socketDisconnectListener) {
        if (socketDisconnectListeners != null && !socketDisconnectListeners.contains(socketDisconnectListener)) {
            socketDisconnectListeners.add(socketDisconnectListener);
        }
        return 0;
    }

    /**
     * Passing null makes the invited and inviteCancel events be dropped.
     */
    public int setSocketClient(SocketClient2 client) {
        socketClient = client;
        return 0;
    }

    /**
     * Each bind builds fresh lists, so pending requests and listeners from an earlier bind are
     * dropped without being answered. ip and port come from the bind Intent. A missing ip, or a
     * port of 0 (the default when the extra is absent), throws before eventCallback is registered.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        robotInfoListeners = new ArrayList<>();
        mediaListeners = new ArrayList<>();
        contentChangeListeners = new ArrayList<>();
        chatMsgListeners = new ArrayList<>();
        uncontrolListeners = new ArrayList<>();
        timedShutdownListeners = new ArrayList<>();
        socketDisconnectListeners = new ArrayList<>();
        pendingRequests = new CopyOnWriteArrayList<>();
        groupListeners = new ArrayList<>();
        beOfflineListeners = new ArrayList<>();
        serverIp = intent.getStringExtra("ip");
        serverPort = intent.getIntExtra("port", 0);
        connection = RobotSocketManager.getInstance();
        if (serverIp != null && serverPort != 0) {
            connection.setServerAddress(serverIp, serverPort);
        } else {
            throw new RuntimeException("ip = null or port = 0!");
        }
        // Listening starts here. login removes and re-adds the handler, and disconnect removes it.
        connection.addListener(eventCallback);
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivery is stopped first, then the connection is closed, and then the lists are
     * set to null so that late events hit the null guards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "ondestroy");
        EventBus.getDefault().unregister(this);
        connection.disconnect();
        this.robotInfoListeners = null;
        this.mediaListeners = null;
        this.uncontrolListeners = null;
        this.socketDisconnectListeners = null;
        this.contentChangeListeners = null;
        this.pendingRequests = null;
        this.groupListeners = null;
    }

    /**
     * Returns the base result, which is false by default, so onRebind is not requested.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Binder for clients in the same process. getService returns the live service instance itself.
     */
    public class LocalBinder extends Binder {

        public SocketService getService() {
            return SocketService.this;
        }
    }

    //登录
    public void login(long userId, String loginKey, RequestCallback callback) {
        // Credentials are stored before anything is sent so that later control calls can reuse
        // them.
        this.userId = userId;
        this.loginKey = loginKey;
        // disconnect stops listening, so listening is resumed here; removing first avoids a
        // second registration.
        connection.removeListener(eventCallback);
        connection.addListener(eventCallback);
        // A live connection is closed first so the login starts fresh. Both branches then send the
        // login and register the callback in the same way.
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            connection.login(userId, loginKey);
            addPendingRequest(Event.login, callback);
        } else {
            connection.disconnect();
            connection.login(userId, loginKey);
            addPendingRequest(Event.login, callback);
        }
    }

    //控制机器人
    public void controlRobot(String robotId, RequestCallback callback) {

        // Needs only a connection, not control state, since this call is what gains control. The
        // Robot from controlResp is the result.
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            callback.onFail(-2, "invalid operation");
            return;
        }
        connection.controlRobot(userId, loginKey, robotId);
        addPendingRequest(Event.controlResp, callback);
    }

    //移动机器人
    public void moveRobot(RobotCMD direction, int speed, RequestCallback callback) {

        // Returns early once checkControlState has already failed the callback.
        if (checkControlState(callback))
            return;

        String directionCmd = direction.toString();
        // Maps speed linearly to speed/100*0.3+0.1 and rounds half up to two places. 0 gives 0.10,
        // 50 gives 0.25 and 100 gives 0.40; 33 gives 0.199, which rounds to 0.20. The float cast
        // keeps 33/100 from becoming integer division to 0.
        float speedParam = new BigDecimal((float) speed / 100f * 0.3f + 0.1f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        connection.sendMove(directionCmd, speedParam);
        addPendingRequest(Event.moveResp, callback);
    }

    //播放
    public void playControl(int state, int currentVol, RequestCallback callback) {
        if (checkControlState(callback))
            return;
        connection.sendPlayControl(state, currentVol);
        // Shares playControlResp with playControlMessage, so the two are answered in send order.
        addPendingRequest(Event.playControlResp, callback);
    }

    //播放列表
    public void playlistUpdate(long robotId, long userId, String playList, boolean append, RequestCallback callback) {
        // Only an unconnected state is refused. The reply answers every pending SEND_PLAY_LIST
        // entry at once.
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            callback.onFail(-2, "invalid operation");
            return;
        }
        connection.sendPlaylistUpdate(robotId, userId, playList, append);
        addPendingRequest(Event.SEND_PLAY_LIST, callback);
    }

    //全屏播放
    public void playControlMessage(int state, String msg, RequestCallback callback) {
        // Requires control state. The reply comes through playControlResp and is matched by order
        // with playControl.
        if (checkControlState(callback))
            return;
        connection.sendPlayControlMessage(state, msg);
        addPendingRequest(Event.playControlResp, callback);
    }

    //播放列表
    public void playAll(String playList, RequestCallback callback) {
        // Requires control state. The reply is the bare 0 acknowledgement on playAllResp.
        if (checkControlState(callback)) return;
        connection.playAll(playList);

        addPendingRequest(Event.playAllResp, callback);
    }

    //播放控制（语音控制状态）
    public void playControlSmallTalk(long robotId, long userId, String operation, int volumeNum, int mode, int index, RequestCallback callback) {

        // Only an unconnected state is refused. The request is registered as playControl, whose
        // reply yields the current play state text.
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            callback.onFail(-2, "invalid operation");
            return;
        }

        connection.sendSmallTalkPlayControl(robotId, userId, operation, volumeNum, mode, index);
        addPendingRequest(Event.playControl, callback);
    }

    //语音助手说话。
    public void speak(String speakString, RequestCallback callback) {
        // Requires control state. The reply is the bare 0 acknowledgement on speakResp.
        if (checkControlState(callback)) return;
        connection.sendText(speakString);
        addPendingRequest(Event.speakResp, callback);
    }

    //新增加task
    public void addReminder(Reminder reminder, RequestCallback callback) {

        // Checks run in the order control state, title, time. addAlarm checks time before title,
        // so an entry with an empty title and a bad time fails here with title is null but there
        // with time illegal.
        if (checkControlState(callback)) return;

        if (TextUtils.isEmpty(reminder.getTitle())) {
            callback.onFail(-2, "title is null");
            return;
        }

        if (!ImageUrlUtils.isReminderTimeValid(reminder.getSettime())) {
            callback.onFail(-2, "time illegal");
            return;
        }

        connection.sendReminderInsert(reminder);
        addPendingRequest(Event.addReminder, callback);
    }

    public void addAlarm(Alarm alarm, RequestCallback callback) {

        if (checkControlState(callback)) return;

        // Time is validated before title, the reverse of addReminder.
        if (!ImageUrlUtils.isAlarmTimeValid(alarm.getSettime())) {
            callback.onFail(-2, "time illegal");
            return;
        }

        if (TextUtils.isEmpty(alarm.getTitle())) {
            callback.onFail(-2, "title is null");
            return;
        }

        connection.sendAlarmInsert(alarm);
        addPendingRequest(Event.addAlarm, callback);
    }

    //修改task
    public void updateReminder(Reminder reminder, RequestCallback callback) {

        if (checkControlState(callback)) return;

        // Time comes before title here as well, unlike addReminder.
        if (!ImageUrlUtils.isReminderTimeValid(reminder.getSettime())) {
            callback.onFail(-2, "time illegal");
            return;
        }

        if (TextUtils.isEmpty(reminder.getTitle())) {
            callback.onFail(-2, "title is null");
            return;
        }
        connection.sendReminderUpdate(reminder);
        addPendingRequest(Event.updateReminder, callback);
    }

    public void updateAlarm(Alarm alarm, RequestCallback callback) {

        if (checkControlState(callback)) return;

        // Same order as updateReminder: time first, then title.
        if (!ImageUrlUtils.isAlarmTimeValid(alarm.getSettime())) {
            callback.onFail(-2, "time illegal");
            return;
        }

        if (TextUtils.isEmpty(alarm.getTitle())) {
            callback.onFail(-2, "title is null");
            return;
        }

        connection.sendAlarmUpdate(alarm);
        addPendingRequest(Event.updateAlarm, callback);
    }

    //删除task
    public void removeTask(int id, RequestCallback callback) {
        // Deletes by id after the control check. The reply is the bare 0 acknowledgement.
        if (checkControlState(callback)) return;
        connection.sendRemindDelete(id);
        addPendingRequest(Event.removeTask, callback);
    }

    //查询相册信息
    public void queryPhotoNames(RequestCallback callback) {
        if (checkControlState(callback)) return;
        // The result is a List<String> of photo names built from the PhotoName array.
        connection.queryPhotoList();
        addPendingRequest(Event.photoNamesResp, callback);
    }

    //查询图片
    public void queryPhoto(String name, RequestCallback callback) {
        if (checkControlState(callback)) return;
        // The result is the raw payload, unchanged.
        connection.queryPhoto(name);
        addPendingRequest(Event.photoResp, callback);
    }

    // 删除图片
    public void deletePhotos(List<String> nameList, RequestCallback callback) {
        if (checkControlState(callback)) return;
        // The result is the raw payload, unchanged.
        connection.deletePhotos(nameList);
        addPendingRequest(Event.deletePhotoResp, callback);
    }

    //查询所有日程
    public void queryRemind(RequestCallback callback) {
        // queryRemind and queryAlarm send the same queryReminders message. The reply is routed by
        // whichever of the two kinds is oldest in pendingRequests.
        if (checkControlState(callback)) return;
        connection.queryReminders();
        addPendingRequest(Event.queryRemindResp, callback);
    }

    public void queryAlarm(RequestCallback callback) {
        if (checkControlState(callback)) return;
        connection.queryReminders();
        addPendingRequest(Event.queryAlarmResp, callback);
    }

    //修改昵称
    public void updateUserNickname(long userId, String newNickname, RequestCallback callback) {
        // Sent without a state check. The three profile updates share modifyUsrInfo and are
        // answered in send order with the User text.
        connection.updateUserNickname(userId, newNickname);
        addPendingRequest(Event.modifyUsrInfo, callback);
    }

    //修改头像
    public void updateUserHead(long userId, String url, RequestCallback callback) {
        connection.updateUserHead(userId, url);
        addPendingRequest(Event.modifyUsrInfo, callback);
    }

    //修改性别
    public void updateUserSex(long userId, String sex, RequestCallback callback) {
        connection.updateUserSex(userId, sex);
        addPendingRequest(Event.modifyUsrInfo, callback);
    }

    //发送
    public void sendMessage(long userId, long groupId, String text, String voiceBase64, RequestCallback callback) {
        // Sent without a state check. The callback is answered through the sendMessage event.
        connection.sendGroupMessage(userId, groupId, text, voiceBase64);
        addPendingRequest(Event.sendMessage, callback);
    }

    //设置机器人昵称
    public void renameRobot(String name, RequestCallback callback) {
        // Sent without a state check and answered through robotInfoResp with the updated Robot.
        connection.renameRobot(name);
        addPendingRequest(Event.robotInfoResp, callback);
    }


    //回复邀请。。。
    public void replyInvite(long userId, long groupId, long inviteId, long invitedId, int state, int type, RequestCallback callback) {
        // Answered by the inviteReplyResp event, not by inviteReply.
        connection.sendInviteReply(userId, groupId, inviteId, invitedId, state, type);
        addPendingRequest(Event.inviteReplyResp, callback);
    }

    //组：添加用户入组
    public void requestJoinGroup(long userId, long groupId, String postscript, RequestCallback callback) {
        // Answered by requestJoinGroupResp, with the server's ret and msg on refusal.
        connection.sendJoinGroupRequest(userId, groupId, postscript);
        addPendingRequest(Event.requestJoinGroupResp, callback);
    }

    //解绑机器人
    public void unbindRobot(long userId, long robotId, long groupId, RequestCallback callback) {
        // Answered by robotUnbind, not by the robotUnbinded push.
        connection.sendRobotUnbind(userId, robotId, groupId);
        addPendingRequest(Event.robotUnbind, callback);
    }

    //删除组
    public void deleteGroup(long userId, int role, long groupId, RequestCallback callback) {
        // The reply is told apart from dissolve notices by a gid of 0.
        connection.sendGroupDelete(userId, role, groupId);
        addPendingRequest(Event.deleteGroupResp, callback);
    }

    //修改群
    public void updateGroupName(long userId, int role, long groupId, String newGroupName, RequestCallback callback) {
        // Registered under updateGroupNameResp. Replies carry ret, while pushes about other
        // members' changes do not.
        connection.sendGroupNameUpdate(userId, role, groupId, newGroupName);
        addPendingRequest(Event.updateGroupNameResp, callback);
    }

    //退出群
    public void quitGroup(long userId, long groupId, int role, RequestCallback callback) {
        // The groupUserQuit reply is matched only when the payload lacks the quit-notice fields.
        connection.sendGroupQuit(userId, groupId, role);
        addPendingRequest(Event.groupUserQuit, callback);
    }

    //邀请入群
    public void chatInvite(long groupId, long inviteId, long invitedPhone, String postscript, RequestCallback callback) {
        // Answered by chatInviteResp.
        connection.sendGroupInvite(groupId, inviteId, invitedPhone, postscript);
        addPendingRequest(Event.chatInviteResp, callback);
    }

    //修改群
    public void updateGroupHead(long userId, int role, long groupId, String headPhotoName, RequestCallback callback) {
        connection.sendGroupHeadUpdate(userId, role, groupId, headPhotoName);
        // Every pending updateGroupHead request is settled by the next reply.
        addPendingRequest(Event.updateGroupHeadResp, callback);
    }

    //删除用户
    public void removeUserFromGroup(long userId, long memberId, int role, long groupId, RequestCallback callback) {
        connection.sendGroupUserRemove(userId, memberId, role, groupId);
        // Matched only when the payload lacks the removal-notice fields.
        addPendingRequest(Event.userRemovedFromGroup, callback);
    }

    //删除播放列表
    public void deletePlaylist(long robotId, long userId, String list, RequestCallback callback) {
        // Refused only when unconnected. The reply settles every pending DELETE_PLAY_LIST entry.
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            callback.onFail(-2, "invalid operation");
            return;
        }
        connection.deletePlaylist(robotId, userId, list);
        addPendingRequest(Event.DELETE_PLAY_LIST, callback);

    }

    //查询机器人状态
    public void queryRobotLoginState(Long robotID, RequestCallback callback) {
        connection.queryRobotLogin(robotID);
        // Every pending RS10_ROBOT_LOGIN_QUERY entry receives the next reply.
        addPendingRequest(Event.RS10_ROBOT_LOGIN_QUERY, callback);
    }

    //语音
    public void sendVoice(long userId, long robotId, String voiceData, RequestCallback callback) {

        // Sent without a state check. A refusal comes back as -2 with the ret text.
        connection.sendVoice(userId, robotId, voiceData);
        addPendingRequest(Event.sendVoice, callback);
    }

    //邀请回应
    public void replyRobotInvite(String roomid, String userid, boolean agreeFlag, RequestCallback callback) {
        if (connection.getConnectionState() == ConnectionState.unconnected) {
            callback.onFail(-2, "invalid operation");
            return;
        }
        // The userId stored by login goes first and the userid argument second. The callback hears
        // from the inviteResponse event.
        connection.replyRobotInvite(userId, userid, roomid, agreeFlag);
        addPendingRequest(Event.inviteResponse, callback);
    }

    //解除控制
    public void uncontrolRobot(String robotId, RequestCallback callback) {

        // Requires control state. Its reply clears every pending request and fails the others with
        // robot offline.
        if (checkControlState(callback)) return;
        connection.uncontrolRobot(userId, loginKey, robotId);
        addPendingRequest(Event.uncontrolResp, callback);
    }

    //查询机器人状态
    public void queryRobotOffline(RequestCallback callback) {
        // Sends nothing; the callback waits for a ROBOT_OFFLINE push.
        addPendingRequest(Event.ROBOT_OFFLINE, callback);
    }

    //查询定时关机
    public void queryRobotTimeOffCallback(RequestCallback callback) {
        // Sends nothing. The ROBOT_TIME_OFF_CALLBACK case answers the registration on every
        // countdown push without removing it, and unconnect skips this event, so it stays in the
        // list until unregisterCallback.
        addPendingRequest(Event.ROBOT_TIME_OFF_CALLBACK, callback);
    }

    //断开连接
    public void disconnect(RequestCallback callback) {

        // With the handler removed, any event the connection raises from here on no longer reaches
        // eventCallback until login adds it back. Pending requests are left as they are.
        connection.removeListener(eventCallback);

        // Nothing is sent when the connection is already unconnected.
        if (connection.getConnectionState() != ConnectionState.unconnected) {
            connection.disconnect();
        }
    }

    public void queryRobotLogin(RequestCallback callback) {
        // Sends nothing and waits for the next RS10_ROBOT_LOGIN event.
        addPendingRequest(Event.RS10_ROBOT_LOGIN, callback);
    }

    // registers a callback for the next login response without sending anything
    public void addLoginCallback(RequestCallback callback) {
        addPendingRequest(Event.login, callback);
    }

    public void bindRobot(String sn, long groupId, long userId, String nickName, RequestCallback callback) {
        // Answered through bindRobotResp with a GroupRobot.
        this.connection.bindRobot(sn, groupId, userId, nickName);
        this.addPendingRequest(Event.bindRobotResp, callback);
    }

    /**
     * Every request method ends here. The entry is appended, so it is matched after older entries
     * of the same event. It requires onBind to have created pendingRequests.
     */
    public void addPendingRequest(Event event, RequestCallback callback) {
        PendingRequest pendingRequest = new PendingRequest();

        pendingRequest.event = event;
        pendingRequest.callback = callback;
        pendingRequests.add(pendingRequest);

        // Entries whose request is no longer pending are dropped first.
        callbackMap.values().retainAll(pendingRequests);
        // Keyed by callback, so a callback used twice maps to its newest request.
        callbackMap.put(callback, pendingRequest);
    }

    /**
     * Returns 0 whether or not the listener was present. The removers below follow the same
     * pattern.
     */
    public int removeBeOfflineListener(SDKhelper.BeOfflineListener robotChatMsgListener) {
        if (beOfflineListeners != null && beOfflineListeners.contains(robotChatMsgListener)) {
            beOfflineListeners.remove(robotChatMsgListener);
        }
        return 0;
    }

    public int removeChatMsgListener(SDKhelper.RobotChatMsgListener robotChatMsgListener) {
        if (chatMsgListeners != null && chatMsgListeners.contains(robotChatMsgListener)) {
            chatMsgListeners.remove(robotChatMsgListener);
        }
        return 0;
    }

    public int removeControlMediaListener(SDKhelper.RobotControlMediaListener robotControlMediaListener) {
        if (mediaListeners != null && mediaListeners.contains(robotControlMediaListener)) {
            mediaListeners.remove(robotControlMediaListener);
        }
        return 0;
    }

    public int removeRobotInfoChangeListener(SDKhelper.RobotInfoChangeListener robotInfoChangeListener) {
        if (robotInfoListeners != null && robotInfoListeners.contains(robotInfoChangeListener)) {
            robotInfoListeners.remove(robotInfoChangeListener);
        }
        return 0;
    }

    public int removeTimedShutdownListener(SDKhelper.RobotTimedShutdownListener robotTimedShutdownListener) {
        if (timedShutdownListeners != null && timedShutdownListeners.contains(robotTimedShutdownListener)) {
            timedShutdownListeners.remove(robotTimedShutdownListener);
        }
        return 0;
    }

    public int removeUncontrolListener(SDKhelper.RobotUncontrolListener robotUncontrolListener) {
        if (uncontrolListeners != null && uncontrolListeners.contains(robotUncontrolListener)) {
            uncontrolListeners.remove(robotUncontrolListener);
        }
        return 0;
    }

    public int removeGroupListener(GroupEventListener listener) {
        if (groupListeners != null && groupListeners.contains(listener)) {
            groupListeners.remove(listener);
        }
        return 0;
    }

    // does nothing
    public void timedShutdown(long userId, long robotId, long time, RequestCallback callback) {
    }

    /**
     * True only in connected state, so this returns false while the connection is in control
     * state.
     */
    public boolean isConnected() {
        return connection.getConnectionState() == ConnectionState.connected;
    }

    /**
     * Removes the first entry whose callback is the same object (==), so a callback registered
     * twice needs two calls. callbackMap is left alone until the next addPendingRequest prunes it.
     * Returns false when nothing matched or before onBind.
     */
    public boolean removePendingRequest(RequestCallback callback) {
        if (pendingRequests == null)
            return false;
        Iterator<PendingRequest> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            PendingRequest pendingRequest = iterator.next();
            if (pendingRequest.callback == callback) {
                pendingRequests.remove(pendingRequest);
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are skipped, and nothing happens while the list is null.
     */
    public void addContentChangeListener(SDKhelper.RobotContentChangeListener listener) {
        if (contentChangeListeners != null && !contentChangeListeners.contains(listener)) {
            contentChangeListeners.add(listener);
        }
    }

    public void removeContentChangeListener(SDKhelper.RobotContentChangeListener listener) {
        if (contentChangeListeners != null && contentChangeListeners.contains(listener)) {
            contentChangeListeners.remove(listener);
        }
    }

    public void startCountDown(CountDownEntity countDownEntity, RequestCallback timedShutdownCallback) {
        // Answered by the ROBOT_TIME_OFF event with the raw payload.
        connection.sendCountDown(countDownEntity);
        addPendingRequest(Event.ROBOT_TIME_OFF, timedShutdownCallback);
    }

    public void markInviteRead(MarkInviteMessageAsReadReq inviteMessageAsReadReq, RequestCallback markInviteMessageCallback) {
        // The callback is registered before the message is sent, the reverse of the other request
        // methods.
        addPendingRequest(Event.MARK_INVITE_MESSAGE_AS_READ, markInviteMessageCallback);
        connection.sendMarkInviteRead(inviteMessageAsReadReq);
    }

    /**
     * Answers every matching entry, not only the oldest, by handing each to handler and then
     * removing it. If the handler throws, that entry stays and the later ones are skipped.
     */
    public void dispatchResult(Event event, Object resultData, PendingHandler handler) {
        if (pendingRequests == null || pendingRequests.size() == 0)
            return;

        for (PendingRequest pendingRequest : pendingRequests) {
            if (pendingRequest.event == event) {
                handler.onResult(pendingRequest, resultData);
                pendingRequests.remove(pendingRequest);
            }
        }
    }

    /**
     * Turns a raw result into an onResponse or onFail call for one request.
     */
    private interface PendingHandler {
        void onResult(PendingRequest request, Object resData);
    }

    /**
     * Pairs an awaited Event with its callback. It has no equals override, so remove and retainAll
     * match entries by identity.
     */
    private class PendingRequest {
        public Event event;
        public RequestCallback callback;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUpdateGroupHeadEvent(HeadUpdateEvent event) {

    }

}
