/*
 * Host screen for the alarm or reminder form. initViews picks the mode from the "mode" extra and
 * installs the matching fragment, which must implement TaskFormListener. Clicks on the header rows
 * open pickers or a name dialog, and their results are pushed into the form through that
 * interface. Save only asks the form to save itself. The control request in initData ignores both
 * its success and its failure, so the form can be saved before control is granted.
 */
package com.rallarix.rs10.activity;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.fragment.NewAddAlarmFragment;
import com.rallarix.rs10.fragment.NewAddRemindFragment;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.view.ModifyNameDialog;
import com.rallarix.y10.R;

import java.util.Calendar;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

/**
 * Adds or edits one alarm (extra "mode" "alarm") or reminder ("remind") on the robot; "state" is
 * AppConstants.addTaskAction or updateTaskAction, with the task in "task" and its row in "index".
 * The form is the mode's fragment; this screen gives it the date, time and title the user picks
 * and tells it to save. The robot only takes tasks while under control, so control is taken on
 * opening.
 */
public class AddTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Contract between this screen and its form fragment: the hour is 0 to 23, and the month in
     * onDateSet is 0-based.
     */
    public interface TaskFormListener {
        void onSave();

        void onTimeSet(int hourOfDay, int minute);

        void onDateSet(int year, int month, int day);

        void onTitleSet(String title);
    }

    /**
     * The same object as the fragment installed in initViews, cast at creation; a fragment that
     * does not implement the interface fails there with a ClassCastException.
     */
    private TaskFormListener form;
    private boolean remind;
    /**
     * Last title saved in the dialog, used to prefill the dialog when it opens again; starts
     * empty.
     */
    private String title = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_task;
    }

    @Override
    protected void initViews() {
        // Any mode other than exactly "remind", including a missing extra, gives the alarm form.
        remind = "remind".equals(getIntent().getStringExtra("mode"));
        ((TextView) findViewById(R.id.tv_title)).setText(remind ? R.string.lbl_reminder : R.string.lbl_alarm);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_set_time).setOnClickListener(this);
        findViewById(R.id.tv_set_title).setOnClickListener(this);
        View dateView = findViewById(R.id.tv_set_date);
        dateView.setOnClickListener(this);
        // Only reminders take a date, so the date row is hidden in alarm mode.
        dateView.setVisibility(remind ? View.VISIBLE : View.GONE);
        Fragment fragment = remind ? new NewAddRemindFragment() : new NewAddAlarmFragment();
        form = (TaskFormListener) fragment;
        // replace removes any fragment already in the container before adding this one.
        getFragmentManager().beginTransaction().replace(R.id.task_container, fragment).commit();
    }

    @Override
    protected void initData() {
        GroupRobot robot = RobotManager.getInstance().getRobot();
        // With no robot selected, no control request is made at all.
        if (robot != null) {
            SDKhelper.getInstance().controlRobot(String.valueOf(robot.getRid()), new RequestCallback() {
                @Override
                public void onResponse(Object response) {
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click and used for the picker's initial selection and for the start of the
        // date range.
        Calendar now = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                form.onSave();
                break;
            case R.id.tv_set_time:
                TimePicker timePicker = new TimePicker(this, 3);
                // Allows the full 00:00 to 23:59 range, with the current time preselected.
                timePicker.setRangeStart(0, 0);
                timePicker.setRangeEnd(23, 59);
                timePicker.setSelectedItem(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                timePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // The picker hands back strings, so they are parsed to ints before they
                        // reach the form.
                        form.onTimeSet(Integer.parseInt(hour), Integer.parseInt(minute));
                    }
                });
                timePicker.show();
                break;
            case R.id.tv_set_date:
                DatePicker datePicker = new DatePicker(this);
                // The range starts today, so past dates can't be picked. It ends on 31 December
                // ten years on: if the current year is Y, the last selectable day is Y+10, month
                // 12, day 31.
                datePicker.setRangeStart(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
                datePicker.setRangeEnd(now.get(Calendar.YEAR) + 10, 12, 31);
                datePicker.setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
                datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picker counts months from 1, the form from 0 like Calendar.
                        form.onDateSet(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                    }
                });
                datePicker.show();
                break;
            case R.id.tv_set_title:
                // A one-element array lets the anonymous listener reach the dialog, which does not
                // exist yet when the listener is built.
                final ModifyNameDialog[] dialog = new ModifyNameDialog[1];
                dialog[0] = new ModifyNameDialog(this, new ModifyNameDialog.NameSaveListener() {
                    @Override
                    public void onSave(String name) {
                        // Remembered so the next time the dialog opens it starts from this name.
                        title = name;
                        form.onTitleSet(name);
                        dialog[0].dismiss();
                    }
                }, title);
                dialog[0].setTitleText(getString(R.string.lbl_title));
                dialog[0].show();
                break;
        }
    }
}
