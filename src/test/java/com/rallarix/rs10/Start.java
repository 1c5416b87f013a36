/*
 * Runs the app's launch path from the welcome screen through registration and login to the main
 * screen, under Robolectric with native graphics, and saves a PNG of each screen it reaches. The
 * server reached through Host is set up first from the start.version and start.mode system
 * properties. A version above 1 makes the welcome screen show an update prompt, which is either
 * captured and left waiting (mode 1) or declined. Later screens are chained through AccountTest's
 * next, type and click helpers, and the shots counter numbers the files in the order the screens
 * are captured.
 */
package com.rallarix.rs10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.rallarix.rs10.AccountTest.click;
import static com.rallarix.rs10.AccountTest.next;
import static com.rallarix.rs10.AccountTest.type;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): the stand-in server, then the app as Android launches it
 * (TestRsApplication, which makes the "server_address" setting and runs RsApplication, then the
 * launcher WelcomeActivity). The user goes on: registers with the code the stand-in issued, logs in
 * and reaches the main screen. Each screen reached is drawn to target/start/NN-name.png.
 * With -Dstart.version=N (and -Dstart.mode=1 for a forced one) the stand-in offers a newer version
 * first; the user answers "no" to an optional one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi", shadows = ShadowDownloadHost.class)
public class Start {

    /**
     * Counts the screenshots taken by this test instance. It is pre-incremented in shot, so the
     * first file is numbered 01 and the files sort in capture order.
     */
    private int shots;

    /**
     * Draws the view hierarchy into an ARGB_8888 bitmap at the root's current size and writes it
     * as a lossless PNG. The root must already be laid out, because a zero width or height makes
     * createBitmap throw.
     */
    private void shot(View root, String name) throws IOException {
        // Runs pending main-looper work first, so that layouts and posted updates appear in the
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The result of mkdirs is ignored: it returns false when the directory already exists,
        // which is the normal case after the first shot.
        dir.mkdirs();
        // With shots at 2 and the name LoginActivity, this yields
        // target/start/03-LoginActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen: " + file);
    }

    private void shot(Activity activity) throws IOException {
        // Names the file after the activity's runtime class.
        shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server on server_address=" + Host.server().serverAddress());
        // Integer.getInteger reads a system property and falls back to 0 when it is absent or not
        // an integer. A value of 0 or 1 skips the prompt branch below.
        int version = Integer.getInteger("start.version", 0);
        Host.server().setVersion(version, Integer.getInteger("start.mode", 0), new byte[]{1});

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shot(welcome);
        // Only a version above 1 is expected to bring up the prompt. The wait is needed because
        // the version reply can arrive after setup returns.
        if (version > 1) {
            Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            shot(prompt.getWindow().getDecorView(), "UpdatePrompt");
            // Mode 1 ends the test here with the prompt captured, because the app does not go on
            // while a forced update is pending.
            if (Integer.getInteger("start.mode", 0) == 1) {
                System.out.println("[start] forced update: the app waits for it");
                return;
            }
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        Activity login = next();
        shot(login);
        click(login, R.id.register_btn);
        Activity register = next();
        String phone = "13912345678";
        type(register, R.id.nick_name_edt, "Mum");
        type(register, R.id.tel_num_et, phone);
        click(register, R.id.verify_get_view);
        // The code to type comes from the server's record for this phone number, so the test waits
        // until a code has been issued.
        Host.await(() -> Host.server().lastCode(phone) != null);
        System.out.println("[start] the stand-in issued code " + Host.server().lastCode(phone) + " for " + phone);
        type(register, R.id.verify_et, Host.server().lastCode(phone));
        type(register, R.id.pwd_et, "secret1");
        shot(register);
        click(register, R.id.confirm_btn);

        // Registration hands back to a login screen, where only the password is typed.
        Activity login2 = next();
        type(login2, R.id.pwd_et, "secret1");
        shot(login2);
        click(login2, R.id.login_btn);
        Activity main = next();
        shot(main);
    }
}
