/*
 * Holds the selected robot and the account's robot list in a process-wide singleton, and sends
 * robot commands through the SDK helper singleton. Static helpers map a robot's serial-number
 * prefix to a model index (Y10B 0, Y10C 1, Y10D 2, anything else 0), and that index to avatar,
 * banner and help drawables. Instance methods that address the selected robot read its rid, so
 * setRobot must run before queryPlayList, sendPlayCmd, deletePlayListItem or sendPlayList. connect
 * and logout drive the login flow: they start or stop SocketStateService and send the user to the
 * main or login screen.
 */
package com.rallarix.rs10.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.activity.LoginActivity;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.constant.PlayCmd;
import com.rallarix.rs10.service.SocketStateService;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.y10.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RobotManager {
    private static final String TAG = RobotManager.class.getSimpleName();
    private static RobotManager instance;
    /**
     * Robots of the account as last passed to setRobots; null until then. Only getRobots reads it.
     */
    private List<GroupRobot> robots;
    /**
     * setRobot saves only this robot's rid, as robot_id. After a restart this field is null until
     * setRobot runs again, while isBound can already return true.
     */
    private GroupRobot robot;

    private RobotManager() {
    }

    public static RobotManager getInstance() {
        if (instance == null) {
            synchronized (RobotManager.class) {
                instance = new RobotManager();
            }
        }
        return instance;
    }

    /**
     * Returns false both when no robot is selected and when the selected one reports offline.
     */
    public static boolean isOnline() {
        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot == null) {
            return false;
        }
        return robot.isOnline();
    }


    /**
     * Type indexes come from getRobotTypeFromSn. 1 gives the 10c avatar, 2 gives the 10d one, and
     * 0 or any other value falls back to 10b.
     */
    public static int getAvatarRes(int type) {
        int avatarRes = R.drawable.ic_robot_avatar_10b;
        switch (type) {
            case 1:
                avatarRes = R.drawable.ic_robot_avatar_10c;
                break;
            case 2:
                avatarRes = R.drawable.ic_robot_avatar_10d;
                break;
        }
        return avatarRes;
    }

    /**
     * Uses the same mapping as getAvatarRes, for the grey drawables.
     */
    public static int getGreyAvatarRes(int type) {
        int avatarRes = R.drawable.ic_robot_avatar_10b_grey;
        switch (type) {
            case 1:
                avatarRes = R.drawable.ic_robot_avatar_10c_grey;
                break;
            case 2:
                avatarRes = R.drawable.ic_robot_avatar_10d_grey;
                break;
        }
        return avatarRes;
    }

    /**
     * With no robot selected this returns the 10b avatar, the same as type 0.
     */
    public static int getCurrentAvatarRes() {
        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot == null) {
            return R.drawable.ic_robot_avatar_10b;
        }
        return getAvatarRes(getRobotTypeFromSn(robot.getId()));
    }

    /**
     * Matches on the serial-number prefix. "Y10C123" gives 1 and "Y10D9" gives 2. A Y10B prefix,
     * null or any other prefix gives 0, so an unknown model cannot be told apart from Y10B.
     */
    public static int getRobotTypeFromSn(String sn) {
        int i = 0;
        if (sn != null) {
            if (sn.startsWith("Y10B")) {
                i = 0;
            } else if (sn.startsWith("Y10C")) {
                i = 1;
            } else if (sn.startsWith("Y10D")) {
                i = 2;
            }
        }
        return i;
    }

    /**
     * Each call returns a new four-element array. Only type 1 has its own 10c banners; types 0, 2
     * and every other value get the 10b set.
     */
    public static int[] getBannerArray(int type) {
        if (type == 0) {
            return new int[]{R.drawable.banner1_10b, R.drawable.banner2_10b, R.drawable.banner3_10b, R.drawable.banner4_10b};
        }
        if (type == 1) {
            return new int[]{R.drawable.banner1_10c, R.drawable.banner2_10c, R.drawable.banner3_10c, R.drawable.banner4_10c};
        }
        if (type == 2) {
            return new int[]{R.drawable.banner1_10b, R.drawable.banner2_10b, R.drawable.banner3_10b, R.drawable.banner4_10b};
        }
        return new int[]{R.drawable.banner1_10b, R.drawable.banner2_10b, R.drawable.banner3_10b, R.drawable.banner4_10b};

    }

    public static int[] getBannerIds(String sn) {
        return getBannerArray(getRobotTypeFromSn(sn));
    }

    /**
     * Help images exist for two models only. A selected Y10C robot gets the 10c images; no robot,
     * Y10B, Y10D or an unknown prefix gets the 10b ones.
     */
    public static int[] getHelpImages() {
        int[] images10b = {R.drawable.rs10_help_01, R.drawable.rs10_help_02, R.drawable.rs10_help_03, R.drawable.rs10_help_04};
        int[] images10c = {R.drawable.rs10c_help_01, R.drawable.rs10c_help_02, R.drawable.rs10c_help_03, R.drawable.rs10c_help_04};

        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot == null) {
            return images10b;
        }

        int typeFromSn = getRobotTypeFromSn(robot.getId());
        switch (typeFromSn) {
            case 0:
                return images10b;
            case 1:
                return images10c;
            default:
                return images10b;
        }
    }

    /**
     * Reads the robot_id saved by setRobot. 0, which is also the default when the key is absent,
     * means no robot is bound.
     */
    public static boolean isBound(Context context) {
        return SharePreUtil.getLong(context, "robot_id", 0l).longValue() != 0l;
    }

    /**
     * Opens MainActivity and finishes the given activity.
     */
    public static void goToMain(Activity activity) {
        ActivityNavigator.startActivityByAction(activity, MainActivity.class, "finish");
    }

    public GroupRobot getRobot() {
        return robot;
    }

    /**
     * Opens the SDK socket for the user. On success it starts SocketStateService, passes the
     * stored phone to the SDK and moves to the main screen. On failure it logs out of the SDK and
     * returns to the login screen. Both callbacks capture the activity and use it after this
     * method returns.
     */
    public void connect(final Activity activity, long userId, String token) {
        SDKhelper.getInstance().connectSocket(userId, token, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                BuglyLogger.error("socket连接成功");
                Context context = activity;
                context.startService(new Intent(context, SocketStateService.class));
                // The stored phone defaults to 0 when missing and is then sent as the text "0".
                SDKhelper.getInstance().setPhoneNum(SharePreUtil.getLong(activity, "user_phone", 0l) + "");
                goToMain(activity);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                BuglyLogger.error("socket连接失败");
                SDKhelper.getInstance().loginOut(new RequestCallback() {
                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }
                });
                // Error code -2 skips the failure toast; every other code shows it. The login
                // screen opens in both cases.
                if (errorCode != -2) {
                    ToastUtil.showText(activity, activity.getString(R.string.login_failed_try_again));
                }
                ActivityNavigator.startActivityByAction(activity, LoginActivity.class, "finish");
            }
        });
    }

    /**
     * Uploads the info log file, with the user id sent as text; a null usrId becomes "null". The
     * file is deleted only after a successful upload, so a failed upload leaves it for the next
     * attempt.
     */
    public void uploadLog(final Activity activity, Long usrId) {
        final File file = FileUtils.getInfoLogFile(activity);
        if (file != null && file.exists()) {
            SDKhelper.getInstance().uploadLog(usrId + "", file, new RequestCallback() {
                @Override
                public void onResponse(Object response) {
                    BuglyLogger.error("上传错误日志成功" + file.getAbsolutePath());
                    file.delete();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    BuglyLogger.error("上传错误日志失败" + file.getAbsolutePath());
                }
            });
        } else {
            BuglyLogger.error("没有日志");
        }
    }

    /**
     * Asks the SDK to send a verification code. Success is silent; only failure shows a toast.
     */
    public void requestVerify(final Activity activity, String phone, String smsType, String checkKey) {
        SDKhelper.getInstance().reqVerify(phone, smsType, checkKey, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtil.showText(activity, R.string.require_validate_code_fail);
            }
        });
    }

    /**
     * Queries the shutdown countdown by sending a COUNTDOWN_TIME_QUERY entity for the selected
     * robot and current user. It does nothing when no robot is selected.
     */
    public void sendScheduledShutdown(Context context) {
        GroupRobot robotEntity = RobotManager.getInstance().getRobot();
        if (robotEntity != null) {
            Long userId = UserInfoHelper.getUserId(context);
            Long robotId = robotEntity.getRid();
            CountDownEntity entity = new CountDownEntity(robotId, userId, CountDownEntity.COUNTDOWN_TIME_QUERY);
            sendTimedShutdown(context, entity);
        }
    }

    /**
     * 定时关机
     */
    public void sendTimedShutdown(Context context, CountDownEntity entity) {
        // A response whose BaseResp reports no success is routed to onFail. Server-side refusals
        // and transport failures therefore end in the same log line.
        SDKhelper.getInstance().sendTimedShutdownCmdSocket(entity, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                BuglyLogger.debug("发送定时关机命令成功: " + response);
                BaseResp baseResp = JsonUtils.fromJson(response.toString(), BaseResp.class);
                if (!baseResp.isSuccess()) {
                    onFail(baseResp.ret, baseResp.msg);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                BuglyLogger.error("发送定时关机命令失败: " + errorCode + "----" + errorMsg);
            }
        });
    }

    /**
     * Also saves the rid as robot_id (0 for null), which is what isBound reads.
     */
    public void setRobot(Context context, GroupRobot robotEntity) {
        this.robot = robotEntity;
        if (robotEntity == null) {
            SharePreUtil.putLong(context, "robot_id", 0l);
        } else {
            SharePreUtil.putLong(context, "robot_id", this.robot.getRid());
        }
    }

    /**
     * Wraps the single entity in a one-element list for sendPlayList.
     */
    public void addToPlayList(final Context context, final MediaEntity mediaEntity, final boolean isLocal) {
        List<MediaEntity> entities = new ArrayList<>();
        entities.add(mediaEntity);
        sendPlayList(context, entities, isLocal);
    }

    /**
     * Serializes the list to JSON and sends it to the selected robot. Ret 0 stores the entities
     * locally through MediaPlayHelper and shows a toast naming the play list when isLocal and the
     * device otherwise. Ret 5 means the robot is offline, and any other ret or a transport failure
     * shows the add-failed toast. Entities are stored locally only after the robot accepts them.
     */
    public void sendPlayList(final Context context, final List<MediaEntity> addList, final boolean isLocal) {
        String playListStr = JsonUtils.toJson(addList);
        SDKhelper.getInstance().sendPlayList(robot.getRid(), playListStr, isLocal, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                BuglyLogger.debug("sendMusic: " + response);
                BaseResp baseResp = JsonUtils.fromJson(response.toString(), BaseResp.class);
                int ret = baseResp.getRet();
                if (ret == 0) {
                    MediaPlayHelper.insertEntities(isLocal, addList);
                    int resId = isLocal ? R.string.already_add_to_play_list : R.string.already_add_to_device;
                    ToastUtil.show(context, context.getResources().getString(resId));
                } else if (ret == 5) {
                    ToastUtil.show(context, context.getResources().getString(R.string.robot_is_not_on_line));
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.add_fail));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtil.show(context, context.getResources().getString(R.string.add_fail));
            }
        });
    }


    /**
     * Releases group chat and stops the socket service before asking the SDK to log out. That
     * call's callbacks only log, and nothing after it depends on them. With toBind false, the
     * login flag, user id and session are also cleared and the login screen replaces the
     * requester. With toBind true, only AccountCleaner.clear() runs.
     */
    public void logout(Context requester, boolean toBind) {
        GroupChatManager.getInstance().release();
        requester.stopService(new Intent(requester, SocketStateService.class));
        SDKhelper.getInstance().loginOut(new RequestCallback() {

            @Override
            public void onResponse(Object response) {
                BuglyLogger.error("socket断开成功！");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                BuglyLogger.error("断开socket失败：" + errorCode + "----" + errorMsg);
            }
        });
        BuglyLogger.error("解除控制成功！");
        if (!toBind) {
            AccountCleaner.clear();
            SharePreUtil.putBoolean(requester, "isLogin", false);
            SharePreUtil.putLong(requester, "usr_id", 0l);
            SharePreUtil.putString(requester, "session", "");
            ActivityNavigator.startActivityByAction(requester, LoginActivity.class, "finish");
        } else {
            AccountCleaner.clear();
        }
    }

    /**
     * Uses the given robot's rid and gid, which need not be the selected robot's. The outcome
     * reaches cb only.
     */
    public void unbindRobot(GroupRobot robot, RequestCallback cb) {
        LogUtil.e(TAG, "unBindRobot");
        SDKhelper.getInstance().unBindRobot(robot.getRid(), robot.getGid(), cb);
    }

    /**
     * A null entity sends an empty list through updateFavouriteList.
     */
    public void deleteFavourite(MediaEntity mediaEntity, RequestCallback cb) {
        List<MediaEntity> entities = new ArrayList<>();
        if (mediaEntity != null) {
            entities.add(mediaEntity);
        }
        updateFavouriteList(entities, cb);
    }

    public void queryPlayList(RequestCallback cb) {
        SDKhelper.getInstance().queryPlayList(robot.getRid(), cb);
    }

    /**
     * The command goes to the SDK as playCmd.toString(), so the enum's text form is what is sent.
     */
    public void sendPlayCmd(PlayCmd playCmd, int play_mode, int playType, int cgId, RequestCallback cb) {
        SDKhelper.getInstance().sendPlayCmd(robot.getRid(), playCmd.toString(), play_mode, playType, cgId, cb);
    }

    public void deletePlayListItem(String idsStr, RequestCallback cb) {
        SDKhelper.getInstance().deletePlayListItem(robot.getRid(), idsStr, cb);
    }

    public void setRobots(List<GroupRobot> robotEntities) {
        this.robots = robotEntities;
    }

    /**
     * The full entities are serialized to JSON and passed on as idsStr.
     */
    public void deleteFavouriteList(List<MediaEntity> entities, RequestCallback cb) {
        Gson gson = new Gson();
        String idsStr = gson.toJson(entities).toString();
        SDKhelper.getInstance().deleteFavouriteList(idsStr, cb);
    }

    public List<GroupRobot> getRobots() {
        return robots;
    }

    public void queryFavouriteList(RequestCallback cb) {
        SDKhelper.getInstance().queryFavouriteList(cb);
    }

    /**
     * Serializes the whole list with Gson; an empty list is sent as "[]".
     */
    public void updateFavouriteList(List<MediaEntity> list, RequestCallback requestCallback) {
        Gson gson = new Gson();
        String idsStr = gson.toJson(list).toString();
        SDKhelper.getInstance().updateFavouriteList(idsStr, requestCallback);
    }

    /**
     * The current robot's model from its ID prefix ("Y10D0001" is Y10D); null without a robot or
     * for an unknown prefix.
     */
    public static RobotType getRobotType() {
        GroupRobot robot = getInstance().getRobot();
        if (robot == null || robot.getId() == null) {
            return null;
        }
        // Values are tried in declaration order, and the first whose name is a prefix of the id
        // wins.
        for (RobotType type : RobotType.values()) {
            if (robot.getId().startsWith(type.name())) {
                return type;
            }
        }
        return null;
    }

    /**
     * The banner images of the current robot's model.
     */
    public static int[] getRobotImages() {
        GroupRobot robot = getInstance().getRobot();
        // Without a robot, the type-0 banners are returned; otherwise this does the same lookup as
        // getBannerIds.
        return robot == null ? getBannerArray(0) : getBannerIds(robot.getId());
    }
}
