/*
 * Shows the hosting activity's reminders or alarms in a swipe list with pull-to-refresh and
 * swipe-to-delete. The host, which must be a TaskRemindActivity as onAttach casts it, pushes each
 * loaded list into onTasksLoaded. That method picks an adapter from the type of the first element,
 * sorts reminders by set time, installs a delete swipe menu and binds the list. A delete slides
 * and fades the row out, then asks the SDK to remove the task and drops it from the list. Pulling
 * to refresh asks the host to reload and starts a 10 second timer that stops the spinner through
 * uiHandler if still no tasks arrived. Tapping a row opens AddTaskActivity to edit that task.
 */
package com.rallarix.rs10.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.entity.Task;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.AddTaskActivity;
import com.rallarix.rs10.activity.TaskRemindActivity;
import com.rallarix.rs10.adapter.AlarmAdapter;
import com.rallarix.rs10.adapter.ReminderAdapter;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class TaskFragment extends Fragment implements TaskRemindActivity.OnTasksLoadedListener {

    /**
     * Holds the list last passed to onTasksLoaded; the swipe delete and row tap both index into it
     * by adapter position.
     */
    private List<Task> tasks = new ArrayList();
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuListView taskListView;
    private BaseAdapter taskAdapter;
    /**
     * Set in onAttach and used for the task type and for refresh requests.
     */
    private TaskRemindActivity taskActivity;

    /**
     * Converts density-independent pixels to device pixels, so 90 dp on a display with density 2.0
     * gives 180 px.
     */
    private int dpToPx(int dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private void sortTasks() {
        // Orders tasks by set time, ascending; each set time must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        Collections.sort(tasks, new Comparator() {
            public int compareTasks(Task first, Task second) {
                String firstTime = first.getSettime();
                String secondTime = second.getSettime();
                long firstValue = Long.parseLong(firstTime);
                long secondValue = Long.parseLong(secondTime);
                // Explicit comparisons instead of subtracting the two longs avoid overflow when
                // narrowing to int; "900" against "1500" gives -1.
                int result = firstValue > secondValue?1:(firstValue == secondValue?0:-1);
                return result;
            }

            @Override
            public int compare(Object left, Object right) {
                return compareTasks((Task) left, (Task) right);
            }
        });
    }

    /**
     * Receives each loaded list from the host: the type of the first element picks the adapter,
     * and a null or empty list gets an empty reminder adapter.
     */
    @Override
    public void onTasksLoaded(final List list) {
        // Any load ends the pull-to-refresh spinner, whether or not tasks came back.
        this.refreshLayout.setRefreshing(false);
        // Keeps the same list object, so the list.remove call in the delete handler also changes
        // tasks.
        this.tasks = list;
        // If the first element is neither a Reminder nor an Alarm, no branch runs and the previous
        // adapter is kept.
        if(tasks != null && tasks.size() != 0) {
            if(tasks.get(0) instanceof Reminder) {
                // Only reminders are sorted by set time; alarms are shown in the order received.
                this.sortTasks();
                this.taskAdapter = new ReminderAdapter(this.getActivity(), tasks);
            } else if(tasks.get(0) instanceof Alarm) {
                this.taskAdapter = new AlarmAdapter(this.getActivity(), tasks);
            }
        } else {
            this.taskAdapter = new ReminderAdapter(this.getActivity(), new ArrayList());
        }

        // Each row gets one swipe action: a red delete button 90 dp wide with the delete icon.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(TaskFragment.this.getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(TaskFragment.this.dpToPx(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        taskListView.setMenuCreator(menuCreator, refreshLayout);
        taskListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The swipe callback gives an adapter position, but getChildAt needs the index
                // among the child views currently laid out.
                int childIndex = position;
                // Convert the adapter position into the index among visible children
                if(taskListView.getLastVisiblePosition() >= taskListView.getChildCount()) {
                    int lastVisible = taskListView.getLastVisiblePosition();
                    int clickedPosition = position;
                    int lastChildIndex = taskListView.getChildCount() - 1;
                    // With lastVisible 12, five children and a swipe on position 10,
                    // lastChildIndex is 4 and childIndex is 4 - (12 - 10) = 2.
                    childIndex = lastChildIndex - (lastVisible - clickedPosition);
                }

                View child = taskListView.getChildAt(childIndex);
                // Slides the row from its left edge to the negative of left plus width, fully off
                // the left side, while it fades out.
                TranslateAnimation slideOut = new TranslateAnimation((float)child.getLeft(), (float)(-child.getLeft() - child.getWidth()), 0.0F, 0.0F);
                AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                AnimationSet removeAnimation = new AnimationSet(true);
                removeAnimation.addAnimation(slideOut);
                removeAnimation.addAnimation(fadeOut);
                // The duration set on the set applies to both the slide and the fade, so the row
                // leaves over 500 ms before removal.
                removeAnimation.setDuration(500L);
                removeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        if(taskActivity.getTaskType() == 0) {
                        }

                        // The removal request's outcome is not checked; the row is taken out of
                        // the list whatever the SDK replies.
                        SDKhelper.getInstance().removeTask(tasks.get(position).getId(), new RequestCallback() {
                            public void onFail(int code, String reason) {
                            }

                            public void onResponse(Object result) {
                            }
                        });
                        // Removes by the position captured when the swipe happened, then notifies
                        // the adapter so the row goes away.
                        list.remove(position);
                        TaskFragment.this.taskAdapter.notifyDataSetChanged();
                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationStart(Animation animation) {

                    }
                });
                child.startAnimation(removeAnimation);
            }
        });
        // The adapter is set after the swipe menu is in place, so each row view is built with the
        // delete action.
        this.taskListView.setAdapter(this.taskAdapter);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes this fragment usable only inside TaskRemindActivity; any other host
        // throws ClassCastException here.
        this.taskActivity = (TaskRemindActivity)activity;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, then wires the refresh and tap listeners to their views.
        View contentView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_reminder, (ViewGroup)null);

        this.refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.task_refresh);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        this.taskListView = ((SwipeMenuListView)contentView.findViewById(R.id.tasklist));
        this.taskListView.setOnItemClickListener(this.itemClickListener);

        return contentView;

    }

    /**
     * Asks the host to reload tasks, and after 10 seconds stops the spinner if the list is still
     * empty and refreshing.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            taskActivity.refreshTasks();
            // The timer task runs on the timer's own thread, so it stops the spinner by posting
            // message 0 to uiHandler instead of touching the view directly.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    if(tasks.size() == 0 && refreshLayout.isRefreshing()) {
                        uiHandler.sendEmptyMessage(0);
                    }
                    // Cancelling after the single run ends the timer's thread; each refresh
                    // creates a new timer.
                    timer.cancel();
                }
            }, 10000L);
        }
    };

    /**
     * Created with the fragment on the main thread, so its messages run there; message 0 stops the
     * refresh spinner.
     */
    Handler uiHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if(msg.what == 0) {
                refreshLayout.setRefreshing(false);
            }

        }
    };
    /**
     * Opens AddTaskActivity in update mode with the tapped task, its mode and its list index in
     * the extras.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("state", AppConstants.updateTaskAction);
            // Task type 1 is treated as reminders; any other type sends the task as an Alarm
            // parcel in alarm mode.
            if(taskActivity.getTaskType() == 1) {
                bundle.putString("mode", "remind");
                bundle.putParcelable("task", (Parcelable) tasks.get(position));
            } else {
                bundle.putString("mode", "alarm");
                bundle.putParcelable("task", (Alarm) tasks.get(position));
            }

            bundle.putInt("index", position);
            Intent intent = new Intent(getActivity(), AddTaskActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
