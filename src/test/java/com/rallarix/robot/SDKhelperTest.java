/*
 * Drives the SDKhelper singleton through one account's life, with each step feeding the next. It
 * requests an SMS code and registers with it, then shows that a second registration fails. It then
 * logs in with a wrong and then the right password, connects the socket with the login's id and
 * session, creates a group and binds a robot to it. Each call hands its result to a Reply, whose
 * get() waits for it, so every step finishes before the next one starts.
 */
package com.rallarix.robot;

import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.RespPwdLogin;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The SDK's own entry, SDKhelper, against the stand-in server and robot. */
@RunWith(RobolectricTestRunner.class)
public class SDKhelperTest {

    /** Hands the first reply (or "fail:code") to the test. */
    static class Reply<T> implements RequestCallback<T> {
        /**
         * Stays null until either callback runs, and get() treats any non-null value as done, so
         * onResponse must receive a non-null object.
         */
        Object value;

        @Override
        public void onResponse(T response) {
            value = response;
        }

        @Override
        public void onFail(int code, String msg) {
            // A failure with code 2 becomes "fail:2", so the test tells a failure apart by the
            // result being a String.
            value = "fail:" + code;
        }

        Object get() {
            // Waits through Host.await until one of the callbacks has set value.
            Host.await(() -> value != null);
            return value;
        }
    }

    @Test
    public void registerLoginConnectBindAndListRobots() {
        SDKhelper sdk = SDKhelper.getInstance();
        String phone = "13800000001";

        Reply<Object> verify = new Reply<>();
        sdk.reqVerify(phone, "RS10", "86", verify);
        verify.get();
        Reply<Object> register = new Reply<>();
        // The code is read from the server's record for this phone, which is why verify.get()
        // above must finish first.
        sdk.regist("Mum", phone, "RS10", "secret1", Host.server().lastCode(phone), register);
        assertNotNull(register.get());
        Reply<Object> again = new Reply<>();
        // Uses the same phone and code again; the second attempt has to come back as a failure
        // string.
        sdk.regist("Mum", phone, "RS10", "secret1", Host.server().lastCode(phone), again);
        assertEquals("an account is registered once", String.class, again.get().getClass());

        Reply<Object> wrong = new Reply<>();
        sdk.loginByPwd(phone, "RS10", "wrong", wrong);
        assertEquals(String.class, wrong.get().getClass());
        Reply<Object> login = new Reply<>();
        sdk.loginByPwd(phone, "RS10", "secret1", login);
        RespPwdLogin resp = (RespPwdLogin) login.get();

        Reply<Object> connect = new Reply<>();
        // The login response carries the id as a string, so it is parsed to a long and paired with
        // the session from that same response.
        sdk.connectSocket(Long.parseLong(resp.getId()), resp.getSession(), connect);
        connect.get();
        // Also waits for isConnected, not only for the callback, before the group is created.
        Host.await(sdk::isConnected);

        Reply<Object> group = new Reply<>();
        sdk.createChatGroup("Family", group);
        GroupInfo info = (GroupInfo) group.get();
        Reply<Object> bind = new Reply<>();
        // Binds the robot into the group just created, using the gid taken from that reply.
        sdk.bindRobot("Y10B0001", info.getGid(), "Robo", bind);
        bind.get();

        Reply<Object> robots = new Reply<>();
        sdk.queryRobots(robots);
        List<?> list = (List<?>) robots.get();
        // Exactly one robot is listed, under the nickname given when it was bound.
        assertEquals(1, list.size());
        assertEquals("Robo", ((GroupRobot) list.get(0)).getRobot_group_nickname());
    }
}
