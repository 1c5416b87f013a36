package com.rallarix.rs10;

import android.content.Context;
import android.os.Looper;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.RespPwdLogin;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;


import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app in the tests: the stand-in server on loopback, the setting that
 * points the app at it, and the service manager's answer to bindService.
 */
public final class Host {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, 0, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** The setting a user would make before the app starts. */
    public static void pointAtServer(Context context) {
        SharePreUtil.putString(context, "server_address", server().serverAddress());
    }

    /**
     * An account that has logged in on this phone, as LoginActivity leaves it: the next start
     * resumes it. With robotId, the account's new group "Family" has that robot bound.
     */
    public static void signedIn(Context context, String phone, String robotId) {
        final SDKhelper sdk = SDKhelper.getInstance();
        final Object[] reply = new Object[1];
        RequestCallback<Object> cb = new RequestCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                reply[0] = response;
            }

            @Override
            public void onFail(int code, String msg) {
                reply[0] = "fail:" + code;
            }
        };
        Callable<Boolean> answered = () -> reply[0] != null;
        sdk.reqVerify(phone, "RS10", "86", cb);
        await(answered);
        reply[0] = null;
        sdk.regist("User" + phone.substring(7), phone, "RS10", "secret1", server().lastCode(phone), cb);
        await(answered);
        reply[0] = null;
        sdk.loginByPwd(phone, "RS10", "secret1", cb);
        await(answered);
        RespPwdLogin login = (RespPwdLogin) reply[0];
        if (robotId != null) {
            reply[0] = null;
            sdk.connectSocket(Long.parseLong(login.getId()), login.getSession(), cb);
            await(answered);
            reply[0] = null;
            sdk.createChatGroup("Family", cb);
            await(answered);
            int gid = ((GroupInfo) reply[0]).getGid();
            reply[0] = null;
            sdk.bindRobot(robotId, gid, "Robo", cb);
            await(answered);
            reply[0] = null;
            sdk.loginOut(cb);
        }
        SharePreUtil.putLong(context, "usr_id", Long.parseLong(login.getId()));
        SharePreUtil.putLong(context, "user_phone", Long.parseLong(phone));
        SharePreUtil.putString(context, "session", login.getSession());
        SharePreUtil.putBoolean(context, "isLogin", true);
    }

    /** Runs the main looper until the condition holds, for at most 40 s (a cold first start is slow). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 40000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
