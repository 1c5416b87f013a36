/*
 * Drives the Device tab of MainActivity with Robolectric, after signing in through
 * Robots.startMain and waiting until the fragment tagged "0" shows the robot name "Robo". The
 * first test reads the battery and Wi-Fi icons, refreshes to pick up a second robot bound into the
 * same group, switches to it from the popup and opens its group chat. The second test drives play,
 * next, previous and repeat against pushed play state. The third sets and cancels a shutdown
 * timer. Robots.reset after each test frees the robots a test bound.
 */
package com.rallarix.rs10.fragment;

import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.ChatActivity;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Device tab against the stand-in server and its robots. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /**
     * Set by start; view and text read through it, so start must run first in every test.
     */
    private MainActivity main;

    @After
    public void freeRobots() {
        // Runs after every test, failed ones too, so the next test does not see robots left bound.
        Robots.reset();
    }

    /**
     * Looks the view up in the fragment's current view on each call, so it follows the tab if its
     * view is rebuilt; the cast is unchecked, so a wrong type fails only where the result is used.
     */
    private <T extends View> T view(int id) {
        return (T) main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private MainActivity start(String phone) {
        // Signs in with the given phone and robot Y10B0001, then blocks until the tab exists and
        // names the robot "Robo", so later assertions see loaded status.
        main = Robots.startMain(phone, "Y10B0001").get();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("0") != null
                && text(R.id.my_device_tv).equals("Robo"));
        return main;
    }

    @Test
    public void showsStatusRefreshesAndSwitchesRobots() {
        start("13850000101");
        // The battery icon is a level list, so its level carries the charge reported for the first
        // robot, 86.
        LevelListDrawable battery = (LevelListDrawable) ((ImageView) view(R.id.battery_iv)).getDrawable();
        assertEquals(86, battery.getLevel());
        // The Wi-Fi icon is checked by the resource it was created from, R.drawable.wifi.
        assertEquals(R.drawable.wifi, shadowOf(((ImageView) view(R.id.wifi_image_view)).getDrawable()).getCreatedFromResId());

        // a second robot joins the group; pulling the page down brings it into the list
        GroupRobot first = RobotManager.getInstance().getRobot();
        // Binds Y10B0002 as "Bobo" into the first robot's group; the long gid is narrowed to int
        // for bindRobot.
        Robots.call(cb -> SDKhelper.getInstance().bindRobot("Y10B0002", (int) first.getGid(), "Bobo", cb));
        // The refresh listener is read from the layout's private mListener field and called
        // directly, which runs a refresh without a swipe gesture.
        SwipeRefreshLayout refresh = view(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The refresh is asynchronous; the test waits until RobotManager holds both robots.
        Host.await(() -> RobotManager.getInstance().getRobots().size() == 2);

        // the popup lists both robots; tapping the other one makes it current
        ((View) view(R.id.my_device_tv)).performClick();
        // Tapping the device name opens the robot chooser, taken as the latest popup the
        // application shadow saw.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.menu_list);
        // populateItems builds the list rows so the shadow can click one by position.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // No adapter order is assumed: position 0 is used if it holds rid 1002, otherwise position
        // 1.
        int bobo = ((GroupRobot) list.getAdapter().getItem(0)).getRid() == 1002 ? 0 : 1;
        shadowOf(list).performItemClick(bobo);
        assertEquals(1002, RobotManager.getInstance().getRobot().getRid());
        assertEquals("Bobo", text(R.id.my_device_tv));
        // Choosing a robot closes the popup and renames the tab.
        assertTrue(!popup.isShowing());
        LevelListDrawable battery2 = (LevelListDrawable) ((ImageView) view(R.id.battery_iv)).getDrawable();
        // The battery icon now shows the second robot's level, 64.
        assertEquals(64, battery2.getLevel());

        // the chat button opens the current robot's group chat
        ((View) view(R.id.vecall_btn)).performClick();
        // Robots.next returns the intent that started ChatActivity; its gid equals the first
        // robot's because both share one group.
        Intent chat = Robots.next(ChatActivity.class);
        assertEquals(first.getGid(), chat.getLongExtra("gid", 0));
    }

    @Test
    public void playControlsModesAndLiveState() {
        start("13850000102");
        long rid = RobotManager.getInstance().getRobot().getRid();
        // Three songs in the JSON form sendPlayList takes.
        String songs = "[{\"name\":\"Song A\",\"url\":\"http://127.0.0.1/a.mp3\"},"
                + "{\"name\":\"Song B\",\"url\":\"http://127.0.0.1/b.mp3\"},"
                + "{\"name\":\"Song C\",\"url\":\"http://127.0.0.1/c.mp3\"}]";
        // someone puts a play list on the robot: its play-state push shows on the bar
        Robots.call(cb -> SDKhelper.getInstance().sendPlayList(rid, songs, false, cb));
        Host.await(() -> text(R.id.music_title_tv).equals("Song A"));
        // While playing, the play label reads "暂停".
        assertEquals("暂停", text(R.id.play_pause_tv));

        Robots.tap(view(R.id.play_pause_iv));
        // After pausing the label turns to "播放" and the title is cleared.
        Host.await(() -> text(R.id.play_pause_tv).equals("播放"));
        assertEquals("", text(R.id.music_title_tv));
        Robots.tap(view(R.id.play_next_iv));
        Host.await(() -> text(R.id.music_title_tv).equals("Song B"));
        assertEquals("暂停", text(R.id.play_pause_tv));
        Robots.tap(view(R.id.play_prev_iv));
        Host.await(() -> text(R.id.music_title_tv).equals("Song A"));

        // repeat mode: single -> order -> loop -> random -> single
        for (int i = 1; i <= 4; i++) {
            // i runs 1 to 4, so mode is 1, 2, 3, then 0: each tap steps the label one place in
            // MediaPlayHelper.modeLabels and the fourth wraps back to index 0.
            int mode = i % 4;
            Robots.tap(view(R.id.play_repeat_iv));
            // mode is a fresh local each pass, so the lambda captures that pass's value.
            Host.await(() -> text(R.id.play_repeat_tv).equals(main.getString(MediaPlayHelper.modeLabels[mode])));
        }

        // the robot's own change (another member jumps to a track) reaches the bar live
        Robots.call(cb -> SDKhelper.getInstance().sendPlayCmd(rid, "point_play", 0, 0, 2, cb));
        // The robot's own command moves the bar to the third song without any tap in the app.
        Host.await(() -> text(R.id.music_title_tv).equals("Song C"));
    }

    @Test
    public void shutdownTimerChoicesCountdownAndCancel() {
        start("13850000103");
        // the countdown pushes also reach whoever watches for them through the SDK
        Object[] pushed = new Object[1];
        SDKhelper.getInstance().monitorRobotTimeOff(new RequestCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                pushed[0] = response;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        ((View) view(R.id.shutdown_time)).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog);
        // With no timer running the dialog offers six durations, the first "10分钟".
        assertEquals(6, choices.getAdapter().getCount());
        assertEquals("10分钟", choices.getAdapter().getItem(0));
        shadowOf(choices).performItemClick(0);
        TextView countDown = view(R.id.count_down_tv);
        Host.await(() -> countDown.getVisibility() == View.VISIBLE);
        // The countdown may have ticked before the check, so 10:00 or any of 9:50 to 9:59 passes;
        // the failure message shows the actual text.
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("(10:00|9:5\\d)"));
        // The same countdown also reaches the callback registered on the SDK.
        Host.await(() -> pushed[0] != null);

        ((View) view(R.id.shutdown_time)).performClick();
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog);
        // With a timer running the dialog gains a seventh item, "取消定时", at the top; choosing it
        // hides the countdown.
        assertEquals(7, choices.getAdapter().getCount());
        assertEquals("取消定时", choices.getAdapter().getItem(0));
        shadowOf(choices).performItemClick(0);
        Host.await(() -> countDown.getVisibility() == View.GONE);
    }
}
