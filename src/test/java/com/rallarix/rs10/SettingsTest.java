/*
 * Drives the Settings tab of MainActivity and the screens it opens under Robolectric, which
 * records started intents instead of launching them, so the helpers chain screens by hand:
 * started() takes the next started intent, open() builds the activity it names, and returnTo()
 * hands a finished screen's result to its caller. settingsTab signs in and goes from the welcome
 * screen to the main one, and personalCenter and backToTab move the main controller's lifecycle in
 * step with the personal centre. Each test checks the screens and, through serverUser or the
 * avatar URL, what the server holds.
 */
package com.rallarix.rs10;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.activity.AboutUsActivity;
import com.rallarix.rs10.activity.ChangeGenderActivity;
import com.rallarix.rs10.activity.DeviceInfoActivity;
import com.rallarix.rs10.activity.HeadSettingActivity;
import com.rallarix.rs10.activity.HelpActivity;
import com.rallarix.rs10.activity.NickNameSettingActivity;
import com.rallarix.rs10.activity.PersonalCenterActivity;
import com.rallarix.rs10.activity.WelcomeActivity;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private static Intent started() {
        // Peeking first lets the wait look without removing the intent from the queue.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the intent removes it, so the next call sees the activity started after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity open(Intent intent) {
        try {
            // Needs an intent with an explicit component: an intent whose getComponent() returns
            // null throws here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the returned screen
            // has its views laid out and can be clicked.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Hands the result of the finished screen back to the one that started it with request. */
    private static void returnTo(Activity caller, Intent request, Activity finished) {
        // Waits for finish() so that the result code and intent read next are the final ones.
        Host.await(finished::isFinishing);
        // receiveResult finds the request code the caller used by matching the request intent,
        // then calls the caller's onActivityResult with the finished screen's code and data.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Signs in, starts the app and opens the Settings tab once the robot list is in. */
    private static ActivityController<MainActivity> settingsTab(String phone) {
        // A null robot id leaves no robot bound for these tests.
        Host.signedIn(RuntimeEnvironment.getApplication(), phone, null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent toMain = started();
        // Signed in, the welcome screen must go straight to the main screen.
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Waits for the fragment tagged "5" before its tab is clicked.
        Host.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("5") != null);
        main.get().findViewById(R.id.tab_5).performClick();
        // Waits for the server's nickname: for "13890000001", substring(7) is "0001", giving
        // "User0001". The phone must have at least 7 characters or substring throws.
        Host.await(() -> main.get().findViewById(R.id.nick_name_tv) != null && ("User" + phone.substring(7))
                .equals(((TextView) main.get().findViewById(R.id.nick_name_tv)).getText().toString()));
        return main;
    }

    /** Opens the personal centre from the tab's avatar; the main screen goes to the back. */
    private static Activity personalCenter(ActivityController<MainActivity> main, Intent[] request) {
        main.get().findViewById(R.id.my_center_iv).performClick();
        // The intent goes back through the array so backToTab can later pass it to returnTo.
        request[0] = started();
        // The main screen is paused and stopped as it would be behind a new screen, so the later
        // restart and resume are valid steps.
        main.pause().stop();
        Activity center = open(request[0]);
        assertEquals(PersonalCenterActivity.class, center.getClass());
        return center;
    }

    /** Closes the personal centre and brings the main screen back. */
    private static void backToTab(ActivityController<MainActivity> main, Intent request, Activity center) {
        // Finishing before restart follows the order Android uses when the top screen closes.
        center.finish();
        main.restart();
        // The result reaches the main screen after restart but before resume, the order in which
        // Android calls onActivityResult.
        returnTo(main.get(), request, center);
        main.resume();
        // Runs work the resumed screen posted to the main thread, so the tab's views are updated
        // when the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String serverUser(Activity a) {
        Object[] reply = new Object[1];
        // Asks the server directly with the stored user id and session; missing keys fall back to
        // 0 and "".
        SDKhelper.getInstance().getUserInfo(SharePreUtil.getLong(a, "usr_id", 0), SharePreUtil.getString(a, "session", ""),
                new RequestCallback() {
                    @Override
                    public void onResponse(Object o) {
                        reply[0] = o;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failure is turned into "fail:" plus its code so the wait still ends
                        // and the string shows the code.
                        reply[0] = "fail:" + code;
                    }
                });
        Host.await(() -> reply[0] != null);
        // Returned as text so tests can look for a JSON field such as "nickname".
        return reply[0].toString();
    }

    private static byte[] png(int width, int height) {
        // A solid red picture of the given size, so a test controls the dimensions the crop sees.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture has the same size and pixels.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap bitmapOf(ImageView v) {
        Drawable d = v.getDrawable();
        // Returns null while the view shows no bitmap, which keeps the waits below waiting.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void profileSummaryIsRefreshedFromServer() {
        ActivityController<MainActivity> main = settingsTab("13890000001");
        // Checks that the nickname from the server reply was stored in UserInfoHelper, not just
        // shown.
        assertEquals("the reply is kept for the next start", "User0001", UserInfoHelper.getNickname(main.get()));
    }

    @Test
    public void builtInAvatarIsUploadedAndShownOnTheTab() throws Exception {
        ActivityController<MainActivity> main = settingsTab("13890000002");
        Intent[] toCenter = new Intent[1];
        Activity center = personalCenter(main, toCenter);
        center.findViewById(R.id.to_set_head_photo).performClick();
        Intent toHead = started();
        Activity head = open(toHead);
        assertEquals(HeadSettingActivity.class, head.getClass());
        GridView grid = head.findViewById(R.id.grid_view);
        // Seven built-in avatars are offered.
        assertEquals(7, grid.getAdapter().getCount());
        // Picks position 1, which the decode below expects to be the bb drawable.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        returnTo(center, toHead, head);

        // The avatar URL is saved only once the upload has answered.
        Host.await(() -> !TextUtils.isEmpty(UserInfoHelper.getAvatarUrl(center)));
        byte[] uploaded;
        try (InputStream in = new URL(UserInfoHelper.getAvatarUrl(center)).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read() returns -1 (end of stream), collecting all the uploaded bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            uploaded = out.toByteArray();
        }
        Bitmap picked = BitmapFactory.decodeResource(center.getResources(), R.drawable.bb);
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // sameAs compares size and every pixel, so the server must hold the picked picture
        // unchanged.
        assertTrue("the server holds the picked picture", picked.sameAs(stored));
        assertEquals(center.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        backToTab(main, toCenter[0], center);
        ImageView tabAvatar = main.get().findViewById(R.id.my_center_iv);
        // A single pixel is compared because the tab may scale the picture; it must match the one
        // at 32,32 of the picked picture.
        Host.await(() -> bitmapOf(tabAvatar) != null
                && bitmapOf(tabAvatar).getPixel(32, 32) == picked.getPixel(32, 32));
    }

    /** Runs the crop the screen asked for and returns the cropped picture's size. */
    private static String cropped(Activity head) {
        Intent crop = started();
        // Opening the crop screen runs the crop with the options the avatar screen gave it.
        Activity cropper = open(crop);
        // The crop's result goes back to the avatar screen, which then finishes with its own
        // result.
        returnTo(head, crop, cropper);
        Host.await(head::isFinishing);
        // Robolectric's MediaStore.getBitmap hands the screen a stand-in bitmap, so the size is
        // read from the crop's output file.
        assertTrue(shadowOf(head).getResultIntent().getParcelableExtra("avatar_bitmap") instanceof Bitmap);
        // UCrop.getOutput reads the cropped file's Uri from the crop screen's result intent.
        Bitmap out = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        return out.getWidth() + "x" + out.getHeight();
    }

    @Test
    public void cameraAndGalleryPicturesAreCroppedSquare() throws Exception {
        // Camera: the photo is written where the capture intent asks, then cropped.
        Activity head = Robolectric.buildActivity(HeadSettingActivity.class).setup().get();
        head.findViewById(R.id.to_camera).performClick();
        Intent capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the photo to the Uri named in EXTRA_OUTPUT, where a camera app would save it.
        try (OutputStream out = head.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(800, 600));
        }
        // A camera's RESULT_OK carries no data: the screen must read the file it named itself.
        shadowOf(head).receiveResult(capture, Activity.RESULT_OK, null);
        // 800x600 becomes 300x300 while 200x120 below becomes 120x120: the crop is square on the
        // short side and is scaled down when that side is large.
        assertEquals("300x300", cropped(head));

        // Gallery: a cancelled pick starts nothing; a picked picture is cropped to its short side.
        head = Robolectric.buildActivity(HeadSettingActivity.class).setup().get();
        head.findViewById(R.id.to_sys_photos).performClick();
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(head).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // After a cancelled pick no crop screen may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Gives the content resolver bytes for the picked Uri so the screen can read the picture.
        shadowOf(head.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(200, 120)));
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("120x120", cropped(head));
    }

    @Test
    public void nicknameIsCheckedThenSaved() {
        ActivityController<MainActivity> main = settingsTab("13890000003");
        Intent[] toCenter = new Intent[1];
        Activity center = personalCenter(main, toCenter);
        assertEquals("13890000003", ((TextView) center.findViewById(R.id.tel_num_tv)).getText().toString());
        center.findViewById(R.id.nick_name_layout).performClick();
        Intent toNick = started();
        Activity nick = open(toNick);
        assertEquals(NickNameSettingActivity.class, nick.getClass());
        TextView edit = nick.findViewById(R.id.nick_name_edt);
        assertEquals("User0003", edit.getText().toString());
        View save = null;
        ViewGroup bar = nick.findViewById(R.id.app_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // The save button is found by its label among the app bar's children; if none matches,
            // save stays null and the next line throws.
            if (v instanceof TextView && nick.getString(R.string.lbl_save).equals(((TextView) v).getText().toString())) {
                save = v;
            }
        }
        assertEquals(View.VISIBLE, save.getVisibility());

        // Each row pairs a refused nickname with the toast expected for it.
        String[][] refused = {{"   ", nick.getString(R.string.nickname_null)},
                {"Lily Rose", nick.getString(R.string.nickname_input_hint)},
                {"Lily-Rose", nick.getString(R.string.nickname_input_hint)},
                {"Lily!", nick.getString(R.string.nickname_input_hint)}};
        for (String[] r : refused) {
            edit.setText(r[0]);
            save.performClick();
            // The input is the assertion message, so a failure names the nickname that was let
            // through.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
            // A refused nickname must keep the screen open.
            assertFalse(nick.isFinishing());
        }
        // The leading and trailing spaces are trimmed: the saved name below has none.
        edit.setText(" 小雅_Li-8 ");
        save.performClick();
        returnTo(center, toNick, nick);
        // The nickname screen finishes with result code 16.
        assertEquals(16, shadowOf(nick).getResultCode());
        assertEquals("小雅_Li-8", ((TextView) center.findViewById(R.id.nick_name_tv)).getText().toString());
        // Checks the server's user record, not only the local screen.
        assertTrue(serverUser(center).contains("\"nickname\":\"小雅_Li-8\""));

        backToTab(main, toCenter[0], center);
        // The tab shows the new nickname after the main screen comes back.
        assertEquals("小雅_Li-8", ((TextView) main.get().findViewById(R.id.nick_name_tv)).getText().toString());
    }

    @Test
    public void genderIsChangedOnTheServer() {
        ActivityController<MainActivity> main = settingsTab("13890000004");
        Activity center = personalCenter(main, new Intent[1]);
        TextView gender = center.findViewById(R.id.gender_tv);
        // With no gender set, the screen shows little_prince.
        assertEquals("no gender set reads as little prince", center.getString(R.string.little_prince), gender.getText().toString());
        center.findViewById(R.id.gender_layout).performClick();
        Intent toGender = started();
        Activity change = open(toGender);
        assertEquals(ChangeGenderActivity.class, change.getClass());
        // The boy box starts checked, matching the little_prince text.
        assertTrue(((CheckBox) change.findViewById(R.id.cb_boy)).isChecked());
        change.findViewById(R.id.girl_btn).performClick();
        assertTrue(((CheckBox) change.findViewById(R.id.cb_girl)).isChecked());
        returnTo(center, toGender, change);
        // The gender screen finishes with result code 20.
        assertEquals(20, shadowOf(change).getResultCode());
        String princess = center.getString(R.string.little_princess);
        assertEquals(princess, gender.getText().toString());
        // The server stores the displayed text of the chosen gender as "sex".
        assertTrue(serverUser(center).contains("\"sex\":\"" + princess + "\""));
    }

    @Test
    public void helpAboutAndRobotInfoOpenFromTheTab() {
        ActivityController<MainActivity> main = settingsTab("13890000005");
        main.get().findViewById(R.id.device_help_tv).performClick();
        Activity help = open(started());
        assertEquals(HelpActivity.class, help.getClass());
        int[] ids = {R.id.help_01_iv, R.id.help_02_iv, R.id.help_03_iv, R.id.help_04_iv};
        int[] pictures = {R.drawable.rs10_help_01, R.drawable.rs10_help_02, R.drawable.rs10_help_03, R.drawable.rs10_help_04};
        for (int i = 0; i < 4; i++) {
            ImageView v = help.findViewById(ids[i]);
            // getCreatedFromResId shows which drawable resource each help picture was loaded from.
            assertEquals(pictures[i], shadowOf(v.getDrawable()).getCreatedFromResId());
        }

        main.get().findViewById(R.id.device_about_tv).performClick();
        Activity about = open(started());
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("RS10", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        main.get().findViewById(R.id.device_msg_tv).performClick();
        Intent toInfo = started();
        assertEquals(DeviceInfoActivity.class.getName(), toInfo.getComponent().getClassName());

        // No robot is bound: renaming it says it failed instead of crashing
        Activity info = open(toInfo);
        info.findViewById(R.id.modify_device_nick_name_tv).performClick();
        Activity rename = open(started());
        ((TextView) rename.findViewById(R.id.nick_name_edt)).setText("Robbie");
        ((ViewGroup) rename.findViewById(R.id.app_bar)).getChildAt(2).performClick();
        assertEquals(rename.getString(R.string.modify_failed), ShadowToast.getTextOfLatestToast());
    }
}
