/*
 * Builds three screens with Robolectric without signing in: the robot model chooser in its
 * return-a-type mode, the QR scanner with its path to entering a device by hand, and the video
 * player.
 */
package com.rallarix.rs10.unreached;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.AddDeviceActivity;
import com.rallarix.rs10.activity.ChooseRobotTypeForBindingActivity2;
import com.rallarix.rs10.activity.MipcaCaptureActivity;
import com.rallarix.rs10.activity.PlayActivity;
import com.rallarix.y10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The remaining screens started as Android would: model choice, QR scan, video. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void theChosenModelComesBackAsTheTypeNumberTheBindingScreensRead() {
        // With get_robot_type set, choosing a model finishes with a result instead of going on to
        // binding.
        ChooseRobotTypeForBindingActivity2 choose = Robolectric.buildActivity(ChooseRobotTypeForBindingActivity2.class,
                new Intent().putExtra("get_robot_type", true)).setup().get();
        RecyclerView models = choose.findViewById(R.id.recycler_view);
        models.measure(0, 0);
        models.layout(0, 0, 1080, 4000);
        // A 4000-pixel-high layout makes all five model rows exist at once.
        assertEquals(5, models.getChildCount());
        models.getChildAt(4).findViewById(R.id.root_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The fifth row returns robot_type 1 with RESULT_OK; the assertion message names it
        // "Y10C".
        assertEquals("Y10C", 1, shadowOf(choose).getResultIntent().getIntExtra("robot_type", -1));
    }

    @Test
    public void theScannerOffersTypingTheDeviceInAndAVideoPlaysFromItsUrl() {
        // a phone on silent: the scanner does not load its beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer is set to silent before building, so the scanner does not load its beep.
        MipcaCaptureActivity scan = Robolectric.buildActivity(MipcaCaptureActivity.class).setup().get();
        // The app bar's more action starts AddDeviceActivity, which is then built from that
        // intent.
        scan.onMoreClick(App.find(scan, R.id.app_bar));
        Robolectric.buildActivity(AddDeviceActivity.class, Robots.next(AddDeviceActivity.class)).setup();

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/v.mp4")).setup().get();
        // The "url" extra becomes the VideoView's video URI unchanged.
        assertEquals("http://127.0.0.1/v.mp4", shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
    }
}
