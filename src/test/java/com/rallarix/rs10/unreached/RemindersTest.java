/*
 * Walks ReminderSettingActivity, opened from ReminderActivity's add button, through its checks in
 * order: a title first, then a date, then a moment that is not already past. The host server holds
 * no reminder until all of them pass. After the save, the result is fed back to the list, the
 * row's title and time format are checked, and a long press removes the reminder from the server.
 */
package com.rallarix.rs10.unreached;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.ReminderActivity;
import com.rallarix.rs10.activity.ReminderSettingActivity;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The robot's reminders: ReminderActivity and ReminderSettingActivity, started as Android would. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @After
    public void release() {
        App.release();
    }

    /**
     * Taps complete and returns the latest toast, which names the first check the form failed.
     */
    private static String toast(ReminderSettingActivity s) {
        App.find(s, R.id.tv_complete).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addAReminderOnlyForATimeStillAheadThenDeleteIt() {
        GroupRobot robot = App.start("13810010101", "Y10B0010");
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        App.find(reminders, R.id.iv_add).performClick();
        Intent add = Robots.next(ReminderSettingActivity.class);
        ReminderSettingActivity setting = Robolectric.buildActivity(ReminderSettingActivity.class, add).setup().get();

        assertEquals(setting.getString(R.string.input_title), toast(setting));
        App.find(setting, R.id.rl_title).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et)).setText("Piano");
        title.findViewById(R.id.tv_save).performClick();
        assertEquals(setting.getString(R.string.choose_date), toast(setting));

        Calendar now = Calendar.getInstance();
        App.find(setting, R.id.rl_date).performClick();
        // App.pick takes the month as 1 to 12 here, hence the +1 on Calendar.MONTH. With today's
        // date and 00:00, the chosen time is behind now.
        App.pick(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        App.find(setting, R.id.rl_time).performClick();
        App.pick(0, 0);
        assertEquals("today at 00:00 is past", setting.getString(R.string.time_illegal), toast(setting));
        assertEquals(0, Host.server().reminderCount(robot.getRid()));

        App.find(setting, R.id.rl_date).performClick();
        // Year + 1, month 1, day 15 shows as 01/15. The 00:00 time picked before is kept, so the
        // save now succeeds.
        App.pick(now.get(Calendar.YEAR) + 1, 1, 15);
        assertEquals("01/15", ((TextView) App.find(setting, R.id.tv_date)).getText().toString());
        App.find(setting, R.id.tv_complete).performClick();
        Host.await(setting::isFinishing);
        assertEquals(1, Host.server().reminderCount(robot.getRid()));

        // ReminderActivity is given the result for its add intent with code 100, after which the
        // list is expected to show the new row.
        shadowOf(reminders).receiveResult(add, 100, null);
        RecyclerView list = reminders.findViewById(R.id.recycler_view);
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_title) != null;
        });
        // The title and time views sit in the first child of the list item.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("Piano", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Dates show as year.MM.dd HH:mm: year + 1, month 1, day 15 at 00:00 gives that year
        // followed by .01.15 00:00.
        assertEquals((now.get(Calendar.YEAR) + 1) + ".01.15 00:00", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // No dialog is confirmed here, so the long press alone must delete the reminder on the
        // server.
        row.performLongClick();
        Host.await(() -> Host.server().reminderCount(robot.getRid()) == 0);
    }
}
