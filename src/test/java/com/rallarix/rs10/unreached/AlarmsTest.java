/*
 * Tests the alarm screens by building each activity with Robolectric after App.start has signed in
 * and brought up the main screen. Intents the app starts are taken with Robots.next and used to
 * build the next screen, and results travel back only when the test passes them with
 * receiveResult, so the screens are linked by that chain. Alarms are checked on the server through
 * Host.server().alarmCount or added straight through SDKhelper, and App.release after each test
 * deletes them and unbinds the robots.
 */
package com.rallarix.rs10.unreached;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.AlarmActivity;
import com.rallarix.rs10.activity.AlarmMusicListActivity;
import com.rallarix.rs10.activity.AlarmSettingAddActivity;
import com.rallarix.rs10.activity.MyMusic2Activity;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The robot's alarms: AlarmActivity and AlarmSettingAddActivity, started as Android would. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @After
    public void release() {
        // Deletes the account's alarms and unbinds its robots even when a test fails.
        App.release();
    }

    @Test
    public void addAnAlarmThenDeleteItByLongPress() {
        GroupRobot robot = App.start("13810010001", "Y10B0010");
        // setup takes the activity through create, start and resume, so its list starts loading.
        AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class).setup().get();

        App.find(alarms, R.id.iv_add).performClick();
        Intent add = Robots.next(AlarmSettingAddActivity.class);
        AlarmSettingAddActivity setting = Robolectric.buildActivity(AlarmSettingAddActivity.class, add).setup().get();
        // Opens the time picker; App.pick sets the hour and minute wheels to 7 and 5 and confirms.
        App.find(setting, R.id.rl_time).performClick();
        App.pick(7, 5);
        assertEquals("07:05", ((TextView) App.find(setting, R.id.tv_time)).getText().toString());
        App.find(setting, R.id.tv_complete).performClick();
        // Completing saves the alarm and finishes the screen, which happens asynchronously, so the
        // test waits for isFinishing.
        Host.await(setting::isFinishing);
        // The add screen reports result code 100 and the server now holds one alarm for this
        // robot.
        assertEquals(100, shadowOf(setting).getResultCode());
        assertEquals(1, Host.server().alarmCount(robot.getRid()));

        // The add screen's result is delivered to the list by hand, with the same intent and code
        // 100, after which the list shows the new alarm.
        shadowOf(alarms).receiveResult(add, 100, null);
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // Each poll measures and lays the RecyclerView out at 1080 by 1920 so it creates row
        // views; it passes once one row with a time view exists.
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_time) != null;
        });
        // The list row shows the time with seconds, "07:05:00".
        assertEquals("07:05:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performLongClick();
        // Long-pressing the row's first child opens a sheet; its first action deletes, and the
        // wait ends when the server count falls to 0.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup actions = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        actions.getChildAt(0).performClick();
        Host.await(() -> Host.server().alarmCount(robot.getRid()) == 0);
    }

    @Test
    public void atMostThirteenAlarms() {
        GroupRobot robot = App.start("13810010002", "Y10B0010");
        // Adds 13 alarms at 00:00 through 12:00 directly through the SDK; time is declared inside
        // the loop so each lambda captures its own value.
        for (int i = 0; i < 13; i++) {
            String time = String.format("%02d:00", i);
            Robots.call(cb -> SDKhelper.getInstance().addAlarm(robot.getRid(), 0, "a", time, "", "", 1, 1, (com.rallarix.robot.net.RequestCallback) cb));
        }
        AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // Waits until the list adapter holds all 13 alarms.
        Host.await(() -> list.getAdapter().getItemCount() == 13);
        App.find(alarms, R.id.iv_add).performClick();
        // At 13 alarms the add button only shows the "闹钟设置数已满！" toast and starts no activity.
        assertEquals("闹钟设置数已满！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextStartedActivity());
    }

    /**
     * Polls with measure and layout until both the adapter count and the laid-out row count equal
     * count; count 0 waits for an empty, loaded list.
     */
    private static ListView rows(android.app.Activity a, int id, int count) {
        ListView list = a.findViewById(id);
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getCount() == count && list.getChildCount() == count;
        });
        return list;
    }

    @Test
    public void aFavouriteChosenAsTheAlarmsRingtone() {
        App.start("13810010003", "Y10B0010");
        // Saves two favourites, "Lullaby" then "Rooster", for the music picker to offer.
        Robots.call(cb -> RobotManager.getInstance().updateFavouriteList(Arrays.asList(
                new MediaEntity("Lullaby", "http://h/1.mp3"), new MediaEntity("Rooster", "http://h/2.mp3")), cb));
        AlarmSettingAddActivity setting = Robolectric.buildActivity(AlarmSettingAddActivity.class).setup().get();
        App.find(setting, R.id.rl_alarm_music).performClick();
        Intent pickMusic = Robots.next(AlarmMusicListActivity.class);
        AlarmMusicListActivity music = Robolectric.buildActivity(AlarmMusicListActivity.class, pickMusic).setup().get();
        // The ringtone list starts with no rows.
        rows(music, R.id.recycler_view, 0);

        App.find(music, R.id.iv_add).performClick();
        Intent favourites = Robots.next(MyMusic2Activity.class);
        MyMusic2Activity mine = Robolectric.buildActivity(MyMusic2Activity.class, favourites).setup().get();
        // MyMusic2Activity offers both favourites; the second row, "Rooster", is checked.
        ListView offered = rows(mine, R.id.list_view, 2);
        ((CheckBox) offered.getChildAt(1).findViewById(R.id.alarm_music_cb)).setChecked(true);
        // onMoreClick on the app bar confirms the choice and sets result code 211, which is passed
        // back to the ringtone list with its intent.
        mine.onMoreClick(App.find(mine, R.id.app_bar));
        assertEquals(211, shadowOf(mine).getResultCode());
        shadowOf(music).receiveResult(favourites, 211, shadowOf(mine).getResultIntent());

        ListView chosen = rows(music, R.id.recycler_view, 1);
        assertEquals("Rooster", ((TextView) chosen.getChildAt(0).findViewById(R.id.item_title_tv)).getText().toString());
        // Clicking the single chosen row and pressing back sets the list's result, which the test
        // hands on to the alarm setting screen.
        chosen.performItemClick(chosen.getChildAt(0), 0, 0);
        music.onBackPressed();
        shadowOf(setting).receiveResult(pickMusic, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("Rooster", ((TextView) App.find(setting, R.id.tv_alarm_music)).getText().toString());
    }
}
