/*
 * Covers both task kinds kept on the robot. The first test builds TaskRemindActivity with
 * task_type 0 and adds an alarm through AddTaskActivity with a 21:30 time, a title and days chosen
 * in ChooseWeekActivity. It checks the row, then taps the delete control and lets the list settle
 * until no row is left, even after refreshTasks. The second test builds AddTaskActivity in
 * reminder mode and checks that it wants a time, then one not past. It expects the save to fail
 * without control of the robot and succeed with it, then saves a second reminder and lists both
 * with task_type 1 in save order.
 */
package com.rallarix.rs10.unreached;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.rs10.Host;
import com.rallarix.rs10.Robots;
import com.rallarix.rs10.activity.AddTaskActivity;
import com.rallarix.rs10.activity.ChooseWeekActivity;
import com.rallarix.rs10.activity.TaskRemindActivity;
import com.rallarix.y10.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms kept on the robot itself: TaskRemindActivity lists them under control of the robot,
 * AddTaskActivity adds one with its days from ChooseWeekActivity, a swipe deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @After
    public void release() {
        App.release();
    }

    /**
     * Each check lays the list out at 1080 by 1920 so that child views exist. It compares only the
     * child count, so count 0 holds as soon as the adapter is set and shows no rows.
     */
    private static ListView rows(TaskRemindActivity tasks, int count) {
        ListView list = tasks.findViewById(R.id.tasklist);
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getChildCount() == count;
        });
        return list;
    }

    @Test
    public void addAnAlarmOnTheRobotForChosenDaysThenSwipeItAway() {
        App.start("13810010201", "Y10B0010");
        TaskRemindActivity tasks = Robolectric.buildActivity(TaskRemindActivity.class,
                new Intent().putExtra("task_type", 0)).setup().get();
        // The test starts from an empty list, so the later single row is the added alarm.
        rows(tasks, 0);

        App.find(tasks, R.id.iv_add).performClick();
        Intent add = Robots.next(AddTaskActivity.class);
        AddTaskActivity form = Robolectric.buildActivity(AddTaskActivity.class, add).setup().get();
        App.find(form, R.id.tv_set_time).performClick();
        App.pick(21, 30);
        assertEquals("21:30", ((TextView) App.find(form, R.id.tv_alarm_time)).getText().toString());
        App.find(form, R.id.tv_set_title).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et)).setText("Bed");
        title.findViewById(R.id.tv_save).performClick();

        App.find(form, R.id.rl_week).performClick();
        Intent week = Robots.next(ChooseWeekActivity.class);
        // A new alarm hands the week screen the preset string "1".
        assertEquals("1", week.getStringExtra("choosed_week"));
        ChooseWeekActivity days = Robolectric.buildActivity(ChooseWeekActivity.class, week).setup().get();
        ListView dayList = days.findViewById(R.id.lv);
        dayList.measure(0, 0);
        dayList.layout(0, 0, 1080, 1920);
        // Rows 0, 5 and 6 are tapped, yet the expected label lists only Saturday and Sunday, each
        // followed by a space.
        dayList.getChildAt(0).findViewById(R.id.rl).performClick();
        dayList.getChildAt(5).findViewById(R.id.rl).performClick();
        dayList.getChildAt(6).findViewById(R.id.rl).performClick();
        // The result the week screen holds after the back press is handed to the form with the
        // week intent.
        days.onBackPressed();
        shadowOf(form).receiveResult(week, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertEquals(form.getString(R.string.saturday) + " " + form.getString(R.string.sunday) + " ",
                ((TextView) App.find(form, R.id.tv_week)).getText().toString());

        App.find(form, R.id.tv_save).performClick();
        Host.await(form::isFinishing);
        shadowOf(tasks).receiveResult(add, 0, null);
        ListView list = rows(tasks, 1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The list shows the alarm time with seconds, so 21:30 becomes 21:30:00.
        assertEquals("21:30:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Bed", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The delete control in the row's second child is tapped directly instead of swiped. The
        // loop then gives the main looper three rounds of 300 ms, 900 ms in all, and draws the
        // list into a bitmap after each round, so work that runs only after a delay or while drawn
        // can finish.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            list.draw(new Canvas(screen));
        }
        rows(tasks, 0);
        // The list is checked again after refreshTasks, so the row must stay gone beyond the
        // view's own removal.
        tasks.refreshTasks();
        rows(tasks, 0);
    }

    @Test
    public void aReminderOnTheRobotNeedsATimeStillAhead() {
        String rid = String.valueOf(App.start("13810010202", "Y10B0010").getRid());
        // The extras state add_task and mode remind open the form for a new reminder; the same
        // intent builds the second form.
        Intent intent = new Intent().putExtra("state", "add_task").putExtra("mode", "remind");
        AddTaskActivity form = Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
        App.find(form, R.id.tv_set_title).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et)).setText("Pills");
        title.findViewById(R.id.tv_save).performClick();
        // With only a title set, save asks for a time; 00:00 with no date picked yet is then
        // rejected as past.
        App.find(form, R.id.tv_save).performClick();
        assertEquals(form.getString(R.string.choose_time), ShadowToast.getTextOfLatestToast());
        App.find(form, R.id.tv_set_time).performClick();
        App.pick(0, 0);
        App.find(form, R.id.tv_save).performClick();
        assertEquals(form.getString(R.string.time_illegal), ShadowToast.getTextOfLatestToast());

        Calendar now = Calendar.getInstance();
        App.find(form, R.id.tv_set_date).performClick();
        App.pick(now.get(Calendar.YEAR) + 1, 3, 1);
        // Out of control of the robot the save fails, and the form stays open.
        Robots.call(cb -> SDKhelper.getInstance().unControlRobot(rid, cb));
        App.find(form, R.id.tv_save).performClick();
        assertEquals(form.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(false, form.isFinishing());
        // Once control is taken again, the same form saves and finishes.
        Robots.call(cb -> SDKhelper.getInstance().controlRobot(rid, cb));
        App.find(form, R.id.tv_save).performClick();
        Host.await(form::isFinishing);

        // A second new task is kept beside the first, not in its place.
        AddTaskActivity second = Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
        App.find(second, R.id.tv_set_title).performClick();
        title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et)).setText("Water");
        title.findViewById(R.id.tv_save).performClick();
        App.find(second, R.id.tv_set_time).performClick();
        App.pick(0, 0);
        App.find(second, R.id.tv_set_date).performClick();
        App.pick(now.get(Calendar.YEAR) + 1, 3, 1);
        App.find(second, R.id.tv_save).performClick();
        Host.await(second::isFinishing);

        TaskRemindActivity tasks = Robolectric.buildActivity(TaskRemindActivity.class,
                new Intent().putExtra("task_type", 1)).setup().get();
        // Rows follow save order. A March 1 date in year + 1 at 00:00 shows as that year followed
        // by .03.01 00:00.
        ListView list = rows(tasks, 2);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Pills", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals((now.get(Calendar.YEAR) + 1) + ".03.01 00:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("Water", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }
}
