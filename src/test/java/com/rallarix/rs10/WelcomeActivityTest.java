/*
 * Tests how the welcome screen reacts to the version document served through Host.server():
 * optional and forced update prompts, each answer to them, and a reply that arrives after the
 * screen is gone. Each test first sets the served version. prompt() then launches a fresh
 * WelcomeActivity and waits for its non-cancelable dialog, and answer() clicks a button and drains
 * the main looper so the click's effects land. After each test the served version is reset and
 * FileProvider's static root cache is cleared through reflection.
 */
package com.rallarix.rs10;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.rallarix.robot.SDKhelper;
import com.rallarix.rs10.activity.LoginActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WelcomeActivity's version check against the stand-in's version document (installed versionCode 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadHost.class)
public class WelcomeActivityTest {

    /**
     * The application from RuntimeEnvironment; its shadow records the activities and services that
     * the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WelcomeActivity welcome;

    /**
     * Resetting to version 0 with an empty payload stops a newer version from carrying over into
     * the next test run in the same process.
     */
    @After
    public void noNewVersion() throws Exception {
        Host.server().setVersion(0, 0, new byte[0]);
        // FileProvider keeps its roots for the process; the next test's files live elsewhere.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) then
        // reads it without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void answer(AlertDialog prompt, int button) {
        // Draining the looper after the click ensures that any activity or service start triggered
        // by the button is recorded before the assertions run.
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds a new welcome screen and requires its prompt to be showing and not
     * cancelable. ShadowAlertDialog.reset clears the latest-dialog record, so a second call waits
     * for its own dialog instead of returning this one.
     */
    private AlertDialog prompt() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        ShadowAlertDialog.reset();
        return prompt;
    }

    /** A newer optional version asks; either answer goes on to login, "yes" also starts the update. */
    @Test
    public void optionalUpdatePromptsAndStartupGoesOn() {
        // Version 2 with mode 0 is an optional update above the installed versionCode 1.
        Host.server().setVersion(2, 0, new byte[]{1});
        answer(prompt(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class, AccountTest.next().getClass());
        // Declining starts no service. The later "yes" must start UpdateService, which is checked
        // through the next started service.
        assertNull(shadowOf(app).getNextStartedService());

        answer(prompt(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class, AccountTest.next().getClass());
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Back on the splash screen before the version reply: the late reply starts nothing. */
    @Test
    public void aReplyAfterLeavingStartsNothing() {
        // the stand-in answers no request while the test holds it
        synchronized (Host.server()) {
            // The screen is created, finished and taken through pause, stop and destroy before the
            // monitor is released, so the version reply can only arrive after the screen is gone.
            ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
            left.get().finish();
            left.pause().stop().destroy();
        }
        // Issues a version-document download through the SDK. After the looper is idled, any reply
        // meant for the destroyed screen has been handled, and no next screen may have been
        // started.
        Robots.call(cb -> SDKhelper.getInstance().downUpdateXml(cb));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Mode 1 blocks: declining closes the app; accepting waits on the download, then installs it. */
    @Test
    public void forcedUpdateBlocksThenInstalls() throws Exception {
        // Distinct bytes, so the downloaded file can be compared byte for byte with what was
        // served.
        byte[] apk = "new version".getBytes(StandardCharsets.UTF_8);
        Host.server().setVersion(2, 1, apk);
        answer(prompt(), DialogInterface.BUTTON_NEGATIVE);
        // Declining a forced update finishes the welcome screen without starting the login screen.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        answer(prompt(), DialogInterface.BUTTON_POSITIVE);
        // Accepting shows a progress dialog during the download. The test then waits for the
        // install intent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI must use the app's FileProvider authority and point at Robot.apk in the
        // app's external files directory, and that file's bytes must equal apk.
        assertEquals("com.rallarix.y10.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/Robot.apk"));
        File file = new File(app.getExternalFilesDir(null), "Robot.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Exactly one activity start is expected: the install intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
