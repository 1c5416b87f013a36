/*
 * Runs the app's account screens in Robolectric, against the server from Host.server(): start-up
 * routing, registration, login, password reset and change, logout, exiting, being logged out by a
 * login on another phone, and the hidden server switch. next() takes the activity some screen has
 * just started and builds it with its intent. type() and click() fill fields and press views, and
 * click() then drains the main looper. awaitToast() waits for a toast's text. The tests share
 * state through SharePreUtil preferences (session, isLogin, usr_id, base_url_type), the SDKhelper
 * singleton's connection and the SMS codes the server records for each phone.
 */
package com.rallarix.rs10;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.activity.ChangePwdActivity;
import com.rallarix.rs10.activity.ForgetPwdActivity;
import com.rallarix.rs10.activity.LoginActivity;
import com.rallarix.rs10.activity.PersonalCenterActivity;
import com.rallarix.rs10.activity.RegisterActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.service.SocketStateService;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, from the launcher or the screen that leads to them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the phone's region: the number fields format as "138 4000 0001"
public class AccountTest {

    /**
     * The application context, used to resolve toast strings and to read and write preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The screen Android starts next, created and resumed. */
    static Activity next() {
        // peek only checks that a start is pending; the start is taken off the queue on the next
        // line.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Builds the class named in the intent's component and passes the intent along, so its
            // extras reach the screen; setup() runs it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-looper tasks the click posted, so the following checks see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares against the resource's text and waits, because the toast may only appear after a
     * server reply.
     */
    private void awaitToast(int resId) {
        String text = app.getString(resId);
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity launchSignedIn(String phone) {
        // The null is the robot id, so no robot is bound; the stored login lets WelcomeActivity go
        // straight to the main screen.
        Host.signedIn(app, phone, null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity main = next();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** Another phone logs in to the same account: HTTP login, then /user/login on its own socket. */
    private static Socket logInElsewhere(String phone) throws Exception {
        // secret1 is the password the tests log in with after Host.signedIn.
        URL url = new URL("http://127.0.0.1:" + Host.server().getHttpPort()
                + "/api/loginWithPassword?phone=" + phone + "&password=secret1");
        // The JSON reply supplies the id and session that the socket login below sends.
        JsonObject login = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "/user/login");
        cmd.addProperty("id", login.get("id").getAsString());
        cmd.addProperty("session", login.get("session").getAsString());
        byte[] body = cmd.toString().getBytes(StandardCharsets.UTF_8);
        Socket socket = new Socket("127.0.0.1", Host.server().getSocketPort());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // Frames are a 4-byte big-endian length from writeInt followed by the UTF-8 JSON, so a
        // 50-byte body goes out as 00 00 00 32 and then the 50 bytes.
        out.writeInt(body.length);
        out.write(body);
        out.flush();
        // The socket is left open and the caller closes it, here through try-with-resources.
        return socket;
    }

    /** A stored login goes straight to the main screen; a stale one back to login. */
    @Test
    public void startResumesTheStoredLogin() {
        Host.signedIn(app, "13840000101", null);
        // Keeps the valid session so it can be put back after the stale one has been refused.
        String session = SharePreUtil.getString(app, "session", "");
        // Overwrites the stored session so that the start-up login fails and the app falls back to
        // the login screen with a toast.
        SharePreUtil.putString(app, "session", "stale");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class, next().getClass());
        awaitToast(R.string.login_failed_try_again);

        // With the real session back, start-up reaches the main screen and the socket connects.
        SharePreUtil.putString(app, "session", session);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(SDKhelper.getInstance().isConnected());
        // The first service started after login is SocketStateService.
        assertEquals(SocketStateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** From the launcher: no update offered, register with the SMS code, log in. */
    @Test
    public void registerThenLogIn() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // With no dialog shown, no update was offered at launch.
        assertNull(ShadowDialog.getLatestDialog());
        click(login, R.id.register_btn);
        Activity register = next();
        String phone = "13840000201";
        type(register, R.id.nick_name_edt, "Mum");
        type(register, R.id.tel_num_et, phone);
        click(register, R.id.verify_get_view);
        // Waits until the server has issued an SMS code for the phone, because typing it earlier
        // would enter null.
        Host.await(() -> Host.server().lastCode(phone) != null);
        type(register, R.id.verify_et, Host.server().lastCode(phone));
        type(register, R.id.pwd_et, "secret1");
        click(register, R.id.confirm_btn);

        Activity login2 = next();
        assertEquals(LoginActivity.class, login2.getClass());
        assertTrue(register.isFinishing());
        // The phone number is carried to the login screen and formatted for the zh-rCN region:
        // 13840000201 shows as "138 4000 0201".
        assertEquals("138 4000 0201", ((EditText) login2.findViewById(R.id.tel_num_et)).getText().toString());
        type(login2, R.id.pwd_et, "secret1");
        click(login2, R.id.login_btn);
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        // A positive usr_id shows that the login stored the server's user id.
        assertTrue(SharePreUtil.getLong(app, "usr_id", 0L) > 0);
    }

    /** What RegisterActivity and the server refuse: empty fields, bad phone, wrong code, account exists. */
    @Test
    public void registerErrors() {
        // Registers 13840000301 up front so that registering it again at the end is refused as an
        // existing account.
        Host.signedIn(app, "13840000301", null);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each submit fills one more field, so the toasts show the order of the checks: nickname,
        // phone, code, password, then the phone's format.
        click(register, R.id.confirm_btn);
        awaitToast(R.string.nickname_null);
        type(register, R.id.nick_name_edt, "Dad");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.phone_number_null);
        // Eleven digits, yet still refused once every field is filled, with phone_number_wrong.
        type(register, R.id.tel_num_et, "12840000302");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.validation_code_null);
        type(register, R.id.verify_et, "123456");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.password_null);
        type(register, R.id.pwd_et, "secret1");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.phone_number_wrong);

        type(register, R.id.tel_num_et, "13840000302");
        click(register, R.id.verify_get_view);
        Host.await(() -> Host.server().lastCode("13840000302") != null);
        // An extra trailing digit makes the code differ from the one the server issued.
        type(register, R.id.verify_et, Host.server().lastCode("13840000302") + "9");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.validate_code_wrong);

        // Switching to the already-registered phone makes the server refuse with
        // account_already_exist.
        type(register, R.id.tel_num_et, "13840000301");
        click(register, R.id.confirm_btn);
        awaitToast(R.string.account_already_exist);
        // The screen stays open after every refusal above.
        assertFalse(register.isFinishing());
    }

    /** What LoginActivity and the server refuse: empty fields, bad phone or password, unknown phone, wrong password. */
    @Test
    public void loginErrors() {
        Host.signedIn(app, "13840000401", null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears the field explicitly, so the empty-phone check runs whatever the screen filled in
        // at start.
        type(login, R.id.tel_num_et, "");
        click(login, R.id.login_btn);
        awaitToast(R.string.phone_number_null);
        type(login, R.id.tel_num_et, "13840000401");
        click(login, R.id.login_btn);
        awaitToast(R.string.password_null);
        type(login, R.id.pwd_et, "secret1");
        type(login, R.id.tel_num_et, "12840000401");
        click(login, R.id.login_btn);
        awaitToast(R.string.phone_number_wrong);
        type(login, R.id.tel_num_et, "13840000401");
        // Refused with please_check_password, while secret2 below gets password_wrong instead.
        type(login, R.id.pwd_et, "abc");
        click(login, R.id.login_btn);
        awaitToast(R.string.please_check_password);
        type(login, R.id.pwd_et, "secret2");
        click(login, R.id.login_btn);
        awaitToast(R.string.password_wrong);
        // An unknown phone with any password gets not_register.
        type(login, R.id.tel_num_et, "13840000499");
        click(login, R.id.login_btn);
        awaitToast(R.string.not_register);
        // None of the failed attempts started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Code only for a known phone, a wrong code refused, then the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        String phone = "13840000501";
        Host.signedIn(app, phone, null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd_tv);
        Activity forget = next();
        assertEquals(ForgetPwdActivity.class, forget.getClass());
        type(forget, R.id.tel_num_et, "13840000599");
        click(forget, R.id.verify_get_view);
        awaitToast(R.string.not_register);
        // An unregistered phone is refused and gets no code recorded.
        assertNull(Host.server().lastCode("13840000599"));

        type(forget, R.id.tel_num_et, phone);
        click(forget, R.id.verify_get_view);
        Host.await(() -> Host.server().lastCode(phone) != null);
        type(forget, R.id.pwd_et, "newpass1");
        // The new password is typed before the code, so only the wrong code causes the refusal.
        type(forget, R.id.verify_et, Host.server().lastCode(phone) + "9");
        click(forget, R.id.confirm_btn);
        awaitToast(R.string.modify_failed_validate_code_wrong);
        // With the right code the reset succeeds and the app returns to login with a toast.
        type(forget, R.id.verify_et, Host.server().lastCode(phone));
        click(forget, R.id.confirm_btn);
        Activity login2 = next();
        assertEquals(LoginActivity.class, login2.getClass());
        awaitToast(R.string.modify_password_successful_login_now);

        type(login2, R.id.pwd_et, "newpass1");
        click(login2, R.id.login_btn);
        assertEquals(MainActivity.class, next().getClass());
    }

    /** From the profile screen; a wrong old password is refused, then the change ends the session. */
    @Test
    public void changePassword() {
        Host.signedIn(app, "13840000601", null);
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(center, R.id.change_pwd_tv);
        Activity change = next();
        assertEquals(ChangePwdActivity.class, change.getClass());
        // Submitting the empty form is refused because the old password is missing.
        click(change, R.id.confirm_btn);
        awaitToast(R.string.old_password_should_not_be_null);
        type(change, R.id.old_pwd_et, "secret2");
        type(change, R.id.new_pwd_et, "newpass1");
        click(change, R.id.confirm_btn);
        // The new password is kept and only the old one is corrected, so the next submit succeeds.
        awaitToast(R.string.modify_failed_old_password_wrong);
        type(change, R.id.old_pwd_et, "secret1");
        click(change, R.id.confirm_btn);
        assertEquals(LoginActivity.class, next().getClass());
        awaitToast(R.string.modify_success_login_again);
        // A successful change closes the profile screen as well as opening login.
        assertTrue(center.isFinishing());
    }

    /** Log out from the profile screen: the socket closes, the stored login is gone. */
    @Test
    public void logOut() {
        Activity main = launchSignedIn("13840000701");
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(center, R.id.quit_tv);
        // The confirm dialog uses its own layout, so its button is found by id rather than through
        // AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(main.isFinishing());
        assertFalse(SDKhelper.getInstance().isConnected());
        // The default values are the opposite of the expected ones (true for isLogin, "x" for
        // session), so these checks prove the values were actually written.
        assertFalse(SharePreUtil.getBoolean(app, "isLogin", true));
        assertEquals("", SharePreUtil.getString(app, "session", "x"));
    }

    /** Back on the main screen asks first; exiting disconnects but keeps the stored login. */
    @Test
    public void backOnTheMainScreenExits() {
        Activity main = launchSignedIn("13840000801");
        // The first back press only opens the dialog; the negative button dismisses it and leaves
        // the main screen running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnAlertDialogNegative).performClick();
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SDKhelper.getInstance().isConnected());
        // With false as the default, this proves that exiting left isLogin stored as true.
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        // Exiting, unlike logging out, opens no login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The same account logs in on another phone: this one is told, logged out and sent to login. */
    @Test
    public void loggingInElsewhereLogsOut() throws Exception {
        launchSignedIn("13840000901");
        // Lets the main screen's pending main-looper work run before the other phone logs in.
        shadowOf(Looper.getMainLooper()).idle();
        // The other phone's socket stays open until the checks are done and is closed when the try
        // block ends.
        try (Socket otherPhone = logInElsewhere("13840000901")) {
            assertEquals(LoginActivity.class, next().getClass());
            awaitToast(R.string.login_in_another_place_please_login_again);
            assertFalse(SharePreUtil.getBoolean(app, "isLogin", true));
        }
    }

    /** Quick taps on the hidden spot: the tenth after the first offers the server types. */
    @Test
    public void hiddenServerSwitch() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten taps in a row show nothing; the chooser appears only on the eleventh tap.
        for (int i = 0; i < 10; i++) {
            click(login, R.id.hidden_btn);
        }
        assertNull(ShadowDialog.getLatestDialog());
        click(login, R.id.hidden_btn);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        // Picking the first entry stores base_url_type 0, and the default of 1 proves it was
        // written.
        assertEquals(0, SharePreUtil.getInt(app, "base_url_type", 1));
    }
}
