/*
 * Ties the task list to control of the robot. initData asks for control, and only once control is
 * granted does refreshTasks query the robot; the answer reaches TaskFragment through showTasks on
 * the UI thread. Two volatile flags coordinate the asynchronous callbacks with the activity:
 * controlled records that control was granted, and destroyed records that the screen has gone. If
 * control is granted after destruction, it is given back at once; otherwise onDestroy gives it
 * back. Returning from AddTaskActivity reloads the list, but only while control is held.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.fragment.TaskFragment;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The current robot's alarms (extra "task_type" 0, the default) or reminders (1), kept on the
 * robot itself. Reading and changing them needs control of the robot, so the screen takes
 * control when it opens and gives it back when it closes. TaskFragment shows the list; "add"
 * opens AddTaskActivity.
 */
public class TaskRemindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw-typed: whatever queryAlarm or queryReminder returns is cast to List and passed on
     * unchecked.
     */
    public interface OnTasksLoadedListener {
        void onTasksLoaded(List list);
    }

    private int taskType;
    private TaskFragment taskFragment;
    private GroupRobot robot;
    /**
     * Volatile, so a write made on a callback thread is seen by the main thread.
     */
    private volatile boolean controlled;
    /**
     * Set first in onDestroy, so a late grant of control knows to give control back instead of
     * loading.
     */
    private volatile boolean destroyed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_remind;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    protected void initViews() {
        taskType = getIntent().getIntExtra("task_type", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(taskType == 1 ? R.string.lbl_reminders : R.string.lbl_alarms);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        taskFragment = new TaskFragment();
        getFragmentManager().beginTransaction().replace(R.id.task_container, taskFragment).commit();
        // Attaches the fragment immediately rather than on a later pass of the main loop.
        getFragmentManager().executePendingTransactions();
    }

    @Override
    protected void initData() {
        robot = RobotManager.getInstance().getRobot();
        // Without a robot, no control is requested, so controlled stays false and onDestroy has
        // nothing to release.
        if (robot == null) {
            ToastUtils.showShort(R.string.no_robot);
            return;
        }
        SDKhelper.getInstance().controlRobot(String.valueOf(robot.getRid()), new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                controlled = true;
                // The screen closed while the request was pending; onDestroy may already have run
                // and skipped the release, so control is released here.
                if (destroyed) {
                    SDKhelper.getInstance().unControlRobot(String.valueOf(robot.getRid()), new RequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });
                    return;
                }
                refreshTasks();
            }

            @Override
            public void onFail(int code, String msg) {
                // When control is refused, an empty list is shown so the list is cleared, and the
                // server's message is toasted.
                showTasks(new ArrayList());
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Asks the robot for its alarms or reminders and hands them to the list.
     */
    public void refreshTasks() {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                showTasks((List) response);
            }

            @Override
            public void onFail(int code, String msg) {
                showTasks(new ArrayList());
                ToastUtils.showShort(msg);
            }
        };
        // Type 1 queries reminders; any other value, including the default 0, queries alarms.
        if (taskType == 1) {
            SDKhelper.getInstance().queryReminder(callback);
        } else {
            SDKhelper.getInstance().queryAlarm(callback);
        }
    }

    private void showTasks(final List list) {
        // SDK callbacks may arrive off the main thread, so delivery is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted task, because the screen may close or the fragment may
                // lose its view between posting and running.
                if (!isFinishing() && taskFragment.getView() != null) {
                    taskFragment.onTasksLoaded(list);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Opened in add mode, so no task or index extras are passed.
                Intent intent = new Intent(this, AddTaskActivity.class);
                intent.putExtra("state", AppConstants.addTaskAction);
                intent.putExtra("mode", taskType == 1 ? "remind" : "alarm");
                startActivityForResult(intent, AppConstants.taskRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from that screen reloads the list, whatever its resultCode, but only while
        // control is held.
        if (requestCode == AppConstants.taskRequestCode && controlled) {
            refreshTasks();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Only control that was granted is released; if the grant is still pending, the control
        // callback releases it after it sees destroyed.
        if (controlled && robot != null) {
            SDKhelper.getInstance().unControlRobot(String.valueOf(robot.getRid()), new RequestCallback() {
                @Override
                public void onResponse(Object response) {
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
        super.onDestroy();
    }
}
