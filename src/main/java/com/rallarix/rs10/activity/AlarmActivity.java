/*
 * Shows the alarm list for the current default robot and user, and lets the user add, edit and
 * delete alarms. initViews reads the robot and user ids, builds the list and creates the handler.
 * Loads run from initData, from pull-to-refresh and from a successful return of the add/edit
 * screen. The SDK callbacks never touch views directly: they post message 13 (new list), 14 (toast
 * text) or 12 (stop the spinner) to ActivityHandler. A 10-second timer, armed only by onRefresh,
 * stops the spinner if no answer arrives.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.AlarmAdapter;
import com.rallarix.rs10.adapter.RecyclerListAdapter;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.ActionSheetDialog;
import com.rallarix.y10.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AlarmAdapter.OnAlarmClickListener, AlarmAdapter.OnAlarmLongClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private AlarmAdapter adapter;
    private TimerTask refreshTimerTask;
    private Timer refreshTimer;
    /**
     * Created only in initViews when a robot exists, on the thread running initViews, so every
     * view update posted to it runs on that thread.
     */
    private Handler handler;

    /**
     * Both ids stay 0 until initViews finds a default robot, and loadAlarms treats rid 0 as
     * nothing to load.
     */
    private long rid;
    private long uid;

    /**
     * Answers queryAlarms. Both outcomes cancel the fallback timer, because an answer has arrived,
     * and end with message 12 so the spinner stops after the list or error is posted.
     */
    private RequestCallback<List<Alarm>> alarmsCallback = new RequestCallback<List<Alarm>>() {
        @Override
        public void onResponse(List<Alarm> response) {
            handleAlarms(response);
        }

        @Override
        public void onFail(int errorCode, String errMsg) {
            LogUtils.d("aaa--->" + errMsg);
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            handler.sendMessage(handler.obtainMessage(14, errMsg));
            handler.sendEmptyMessage(12);
        }

        private void handleAlarms(List<Alarm> response) {
            // A null list returns without posting anything, so the spinner keeps turning unless
            // onRefresh's 10-second timer is still armed to stop it.
            if (response == null) {
                return;
            }
            LogUtils.i(response.toString());
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            handler.sendMessage(handler.obtainMessage(13, response));
            handler.sendEmptyMessage(12);
        }
    };
    /**
     * Answers deleteAlarm and only reports failures: onFail or a nonzero ret becomes a toast.
     * Success shows nothing, because the row was already removed locally.
     */
    private RequestCallback<CommonResp> commonCallback = new RequestCallback<CommonResp>() {
        @Override
        public void onResponse(CommonResp response) {
            handleResult(response);
        }

        @Override
        public void onFail(int errorCode, String errMsg) {
            handler.sendMessage(handler.obtainMessage(14, errMsg));
        }

        private void handleResult(CommonResp response) {
            LogUtils.i(response.toString());
            if (response.getRet() != 0) {
                handler.sendMessage(handler.obtainMessage(14, response.getMsg()));
            }
        }
    };

    private void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Replaces the adapter's whole data set with the server's list rather than merging.
     */
    private void updateAlarms(List<Alarm> alarms) {
        adapter.setNewData(alarms);
    }

    private void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Offline, this shows a toast and sends no request, so no callback arrives to stop a running
     * spinner; only onRefresh's timer can stop it.
     */
    private void loadAlarms() {
        if (rid == 0){
            return;
        }
        if (NetworkState.isConnected) {
            SDKhelper.getInstance().queryAlarms(rid, uid, alarmsCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm;
    }

    /**
     * The row is removed from the list at once, without waiting for the server. If the server then
     * rejects the delete, only a toast appears, and the row stays hidden until the next load.
     */
    public void deleteAlarm(Alarm alarm) {
        if (NetworkState.isConnected) {
            SDKhelper.getInstance().deleteAlarm(rid, uid, alarm.getId(), commonCallback);
            adapter.getData().remove(alarm);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @OnClick(R.id.iv_add)
    public void add(View view) {
        if (adapter == null) {
            return;
        }

        List<Alarm> data = adapter.getData();
        // Sizes of 13 and above both refuse and show the list-full message. For example, 12 alarms
        // opens the add screen, and 13 or more shows the toast.
        if (data.size() == 13) {
            ToastUtil.show(activity, "闹钟设置数已满！");
        } else if (data.size() > 13) {
            ToastUtil.show(activity, "闹钟设置数已满！");
        } else {
            // Request code 99 pairs with result 100 in onActivityResult to trigger a reload.
            startActivityForResult(new Intent(this, AlarmSettingAddActivity.class), 99);
        }
    }

    @Override
    public void onAlarmClick(Alarm alarm) {
        // Editing uses the add screen with the alarm passed as the "alarm" extra and the same
        // request code 99, so a saved edit reloads the same way as an add.
        Intent intent = new Intent(this, AlarmSettingAddActivity.class);
        intent.putExtra("alarm", alarm);
        startActivityForResult(intent, 99);

    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The bind must come before any use of mRecyclerView or mSwipeRefreshLayout below.
        ButterKnife.bind(this);

        GroupRobot defalutRobot = RobotManager.getInstance().getRobot();
        // Without a default robot, setup stops here, so handler, adapter and the refresh listener
        // stay unset; add() checks for the null adapter for this reason.
        if (defalutRobot == null) {
            return;
        }
        rid = defalutRobot.getRid();
        uid = UserInfoHelper.getUserId(activity);

        handler = new ActivityHandler(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AlarmAdapter(activity, new ArrayList<Alarm>());

        mRecyclerView.setAdapter(new RecyclerListAdapter(adapter));

        // Inserts a divider between rows, coloured bg_task and as thick as the
        // page_indicator_margin dimension.
        RecyclerView.ItemDecoration itemDecoration = new ListDividerDecoration(getResources(), R.color.bg_task, R.dimen.page_indicator_margin, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter.setClickListener(this);

        adapter.setLongClickListener(this);

        adapter.setEmptyView(R.layout.view_reminder_empty, mSwipeRefreshLayout);

    }

    @Override
    public void onAlarmLongClick(final Alarm alarm) {
        new ActionSheetDialog(activity, new String[]{"删除"}, 1, new ActionSheetDialog.OnActionSelectListener() {
            @Override
            public void onActionSelected(int index, int key, String value) {
                // The dialog has one entry, and the code treats key 0 as that delete entry.
                if (key == 0) {//删除
                    deleteAlarm(alarm);
                }
            }
        }).show();

    }

    @Override
    protected void initData() {
        super.initData();
        loadAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 100 from request 99 reloads; a cancelled or other result leaves the current
        // list untouched.
        if (99 == requestCode && resultCode == 100) {
            loadAlarms();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here stops it from posting to the handler after the activity is
        // gone; both callbacks are also unregistered from the SDK.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        SDKhelper.getInstance().unregisterCallback(commonCallback);
        SDKhelper.getInstance().unregisterCallback(alarmsCallback);
    }


    /**
     * Each pull starts a load and replaces any pending timer with a new 10-second one, so at most
     * one fallback is armed. The stop itself is routed through the handler.
     */
    @Override
    public void onRefresh() {
        loadAlarms();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    handler.sendEmptyMessage(12);
                }
            }
        };
        refreshTimer.schedule(refreshTimerTask, 10 * 1000);
    }

    /**
     * Reserves dividerSize pixels after each item, on the right when horizontal and at the bottom
     * otherwise, and paints a solid colour bar in that gap.
     */
    private class ListDividerDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        private final int orientation;
        private final int dividerSize;

        public ListDividerDecoration(Resources resources, @ColorRes int color, @DimenRes int dividerSize,
                                     int orientation) {
            divider = new ColorDrawable(resources.getColor(color));
            this.dividerSize = resources.getDimensionPixelSize(dividerSize);
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();

                // Stops at count - 1, so no bar is drawn after the last visible child; for
                // example, 5 children get 4 bars, though the gap after the fifth is still
                // reserved.
                for (int i = 0, count = parent.getChildCount(); i < count - 1; i++) {
                    View view = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Starting past the child's margin places the bar exactly inside the gap that
                    // getItemOffsets reserved.
                    int left = view.getRight() + params.rightMargin;
                    int right = left + dividerSize;

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                for (int i = 0, count = parent.getChildCount(); i < count - 1; i++) {
                    View view = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int top = view.getBottom() + params.bottomMargin;
                    int bottom = top + dividerSize;

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }

    }

    /**
     * Static, holding the activity weakly, so queued messages don't keep a finished activity
     * alive; messages arriving after it is collected are dropped. Messages with a null obj are
     * ignored.
     */
    private static final class ActivityHandler extends Handler {
        private WeakReference<AlarmActivity> activityRef;

        public ActivityHandler(AlarmActivity ac) {
            this.activityRef = new WeakReference<>(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 13:
                    if (msg.obj != null) {
                        activityRef.get().updateAlarms((List<Alarm>) msg.obj);
                    }
                    break;
                case 12:
                    activityRef.get().stopRefreshing();
                    break;
                case 14:
                    if (msg.obj != null) {
                        activityRef.get().showToast((String) msg.obj);
                    }
                    break;
            }
        }
    }

}
