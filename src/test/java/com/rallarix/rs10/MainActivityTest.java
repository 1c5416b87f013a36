/*
 * Robolectric tests of MainActivity's tabs for accounts that Robots.startMain sets up, with and
 * without a bound robot. Each test waits on shown, the first fragment that is visible and has a
 * view, to follow page changes as the robot list loads, the robot is unbound elsewhere or it goes
 * offline, and after the activity is recreated. Robots.reset runs after every test.
 */
package com.rallarix.rs10;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.rs10.activity.ChooseRobotTypeForBindingActivity;
import com.rallarix.rs10.activity.MyMusicActivity;
import com.rallarix.rs10.fragment.ControlFragment;
import com.rallarix.rs10.fragment.DeviceFragment;
import com.rallarix.rs10.fragment.NoDeviceFragment;
import com.rallarix.rs10.fragment.SettingFragment;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tabs and its reactions to the robot going away or offline. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit runs this after every test, including failing ones.
     */
    @After
    public void freeRobots() {
        Robots.reset();
    }

    /** The page on show. */
    private static Fragment shown(MainActivity main) {
        // Returns null while no fragment is both visible and inflated, so the instanceof checks
        // fail and Host.await keeps pumping.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void withoutRobotTheRobotTabsShowTheNoDevicePage() {
        MainActivity main = Robots.startMain("13850000201", null).get();
        // the robot list has come back empty, so the app no longer turns to the device tab by itself
        Host.await(() -> RobotManager.getInstance().getRobots() != null && shown(main) instanceof NoDeviceFragment);
        // Switching to settings and back shows that the robot tabs keep showing the no-device page
        // and that tab 3 stays selected.
        main.findViewById(R.id.tab_5).performClick();
        Host.await(() -> shown(main) instanceof SettingFragment);
        main.findViewById(R.id.tab_3).performClick();
        Host.await(() -> shown(main) instanceof NoDeviceFragment);
        assertTrue(main.findViewById(R.id.tab_3).isSelected());
        shown(main).getView().findViewById(R.id.add_device).performClick();
        // The add button on the no-device page has to start the robot type screen used for
        // binding.
        Robots.next(ChooseRobotTypeForBindingActivity.class);
    }

    @Test
    public void controlTabThenCurrentRobotRemovedElsewhere() {
        ActivityController<MainActivity> controller = Robots.startMain("13850000202", "Y10B0001");
        MainActivity main = controller.get();
        Host.await(() -> shown(main) instanceof DeviceFragment);
        main.findViewById(R.id.tab_3).performClick();
        Host.await(() -> shown(main) instanceof ControlFragment);
        shown(main).getView().findViewById(R.id.iv_speak).performClick();
        // The toast is read right after the tap, so the speak button has to show it synchronously.
        assertEquals(main.getString(R.string.not_support_now), ShadowToast.getTextOfLatestToast());

        // the robot leaves the group elsewhere; the group change reaches the app as
        // group_member_changed, and MainActivity starts again with currentDeleted
        GroupRobot robot = RobotManager.getInstance().getRobot();
        // The unbind goes through the SDK directly, and notifying the refresh listeners lets the
        // app react as it would to a change made on another phone.
        Robots.call(cb -> SDKhelper.getInstance().unBindRobot(robot.getRid(), robot.getGid(), cb));
        GroupChatManager.getInstance().notifyRefreshListeners();
        Intent again = Robots.next(MainActivity.class);
        assertTrue(again.getBooleanExtra("currentDeleted", false));
        // newIntent hands the restart intent to the same controller, so main is still the activity
        // the later waits inspect.
        controller.newIntent(again);
        assertNull(RobotManager.getInstance().getRobot());
        Host.await(() -> shown(main) instanceof NoDeviceFragment);
        Robots.next(ChooseRobotTypeForBindingActivity.class);
        assertEquals(main.getString(R.string.current_robot_been_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void robotGoingOfflineIsShown() {
        MainActivity main = Robots.startMain("13850000203", "Y10B0001").get();
        Host.await(() -> shown(main) instanceof DeviceFragment);
        ImageView wifi = shown(main).getView().findViewById(R.id.wifi_image_view);
        assertEquals(R.drawable.wifi, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        // the robot switches itself off a second later (a timer someone set), and tells the group
        GroupRobot robot = RobotManager.getInstance().getRobot();
        // The user id comes from the app's own stored account, so the command is sent as the
        // signed-in user.
        CountDownEntity inOneSecond = new CountDownEntity(robot.getRid(), UserInfoHelper.getUserId(main), 1L);
        Robots.call(cb -> SDKhelper.getInstance().sendTimedShutdownCmdSocket(inOneSecond, cb));
        Robots.next(MainActivity.class);
        assertEquals(main.getString(R.string.robot_offline), ShadowToast.getTextOfLatestToast());
        Host.await(() -> shadowOf(wifi.getDrawable()).getCreatedFromResId() == R.drawable.wifi_close);
        assertFalse(RobotManager.isOnline());

        // sending music to it now tells the user it is not online
        Robots.call(cb -> SDKhelper.getInstance().updateFavouriteList("[{\"name\":\"Fav\",\"url\":\"http://127.0.0.1/f.mp3\"}]", cb));
        shown(main).getView().findViewById(R.id.music_btn).performClick();
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class, Robots.next(MyMusicActivity.class)).setup().get();
        ListView list = music.findViewById(R.id.list_view);
        Host.await(() -> list.getAdapter().getCount() == 1);
        // The first row opens the track menu, and its first entry sends the track to the robot,
        // which has to fail with the not-online toast.
        shadowOf(list).performItemClick(0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog)).performItemClick(0);
        Host.await(() -> main.getString(R.string.robot_is_not_on_line).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void turningTheScreenShowsOnePage() {
        ActivityController<MainActivity> controller = Robots.startMain("13850000204", "Y10B0001");
        Host.await(() -> shown(controller.get()) instanceof DeviceFragment);
        controller.get().findViewById(R.id.tab_5).performClick();
        Host.await(() -> shown(controller.get()) instanceof SettingFragment);
        // recreate destroys and rebuilds the activity as a configuration change does; the waits
        // check that the new instance shows the device page, not the settings page that was open
        // before.
        controller.recreate();
        MainActivity main = controller.get();
        Host.await(() -> shown(main) instanceof DeviceFragment);
        // Counting every visible, inflated fragment shows that the fragments restored after
        // recreation do not end up shown on top of each other.
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                visible++;
            }
        }
        assertEquals(1, visible);
    }
}
