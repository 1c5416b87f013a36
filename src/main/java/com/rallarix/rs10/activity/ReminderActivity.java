/*
 * Shows the current robot's reminders in a pull-to-refresh list and opens ReminderSettingActivity
 * to add or edit one. The load and delete callbacks never touch views directly. They post messages
 * to a WeakHandler created on the main thread, which calls back into the activity only while it is
 * still reachable. A refresh starts both a load and a 10-second Timer, and either the load's
 * answer or the timer stops the spinner. initViews must find a robot; with none, robotId stays 0
 * and loadReminders does nothing.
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
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.RecyclerListAdapter;
import com.rallarix.rs10.adapter.ReminderAdapter;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReminderActivity
  extends BaseActivity
  implements SwipeRefreshLayout.OnRefreshListener, ReminderAdapter.ReminderActionListener
{
  private ReminderAdapter adapter;
  /**
   * Delete results only report errors. A successful delete (ret 0) posts nothing, so the list is
   * not reloaded here.
   */
  private RequestCallback<CommonResp> deleteCallback = new RequestCallback()
  {
    public void handleDeleteResponse(CommonResp response)
    {
      LogUtils.i(response.toString());
      if (response.getRet() != 0) {
        // Message 14 carries the server's text, which is shown as a toast.
        handler.sendMessage(handler.obtainMessage(14, response.getMsg()));
      }
    }
    
    @Override
    public void onFail(int code, String msg)
    {
      handler.sendMessage(handler.obtainMessage(14, msg));
    }
    
    @Override
    public void onResponse(Object response)
    {
      handleDeleteResponse((CommonResp)response);
    }
  };
  private Handler handler;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  private Timer refreshTimer;
  private TimerTask refreshTimeoutTask;
  /**
   * A load result cancels the pending refresh timeout, then posts the list (13) and after it the
   * stop message (12). The handler's queue processes them in that order.
   */
  private RequestCallback<List<Reminder>> reminderListCallback = new RequestCallback()
  {
    public void handleReminders(List<Reminder> reminders)
    {
      LogUtils.i(reminders.toString());
      if (refreshTimer != null) {
        refreshTimer.cancel();
      }
      handler.sendMessage(handler.obtainMessage(13, reminders));
      handler.sendEmptyMessage(12);
    }
    
    @Override
    public void onFail(int code, String msg)
    {
      if (refreshTimer != null) {
        refreshTimer.cancel();
      }
      handler.sendMessage(handler.obtainMessage(14, msg));
      handler.sendEmptyMessage(12);
    }
    
    @Override
    public void onResponse(Object response)
    {
      handleReminders((List)response);
    }
  };
  /**
   * Stays 0 when no robot was found, and loadReminders then skips the request.
   */
  private long robotId;
  
  private void loadReminders()
  {
    if (robotId == 0L) {
      return;
    }
    if (NetworkState.isConnected) {
      SDKhelper.getInstance().queryReminders(robotId, reminderListCallback);
    } else {
      ToastUtils.showShort(R.string.network_is_not_available);
    }
  }
  
  private void showToast(String text)
  {
    ToastUtils.showShort(text);
  }
  
  private void stopRefreshing()
  {
    // If the binding's unbind has nulled mSwipeRefreshLayout, a late stop message does nothing.
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }
  
  private void updateReminders(List<Reminder> reminders)
  {
    adapter.setNewData(reminders);
  }
  
  @Override
  public int getLayoutId()
  {
    return R.layout.activity_reminder;
  }
  
  @OnClick({R.id.iv_add})
  public void add(View view)
  {
    // Request code 99 marks returns from the settings screen. onActivityResult reloads only for 99
    // with result code 100.
    startActivityForResult(new Intent(this, ReminderSettingActivity.class), 99);
  }
  
  @OnClick({R.id.iv_back})
  public void back(View view)
  {
    finish();
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    ButterKnife.bind(this);
    GroupRobot robot = RobotManager.getInstance().getRobot();
    if (robot == null) {
      return;
    }
    robotId = robot.getRid();
    // The handler is created here on the UI thread, so messages posted from network or timer
    // threads are handled on that thread.
    handler = new WeakHandler(this);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ReminderAdapter(new ArrayList());
    // The ReminderAdapter is wrapped in a RecyclerListAdapter before it is attached, while the
    // listener and empty view are still set on the inner adapter.
    mRecyclerView.setAdapter(new RecyclerListAdapter(adapter));
    // Orientation 1 draws horizontal lines below the rows, using the bg_task colour and the
    // page_indicator_margin size.
    mRecyclerView.addItemDecoration(new DividerDecoration(getResources(), R.color.bg_task, R.dimen.page_indicator_margin, 1));
    adapter.setListener(this);
    adapter.setEmptyView(R.layout.view_reminder_empty, mSwipeRefreshLayout);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((99 == requestCode) && (resultCode == 100)) {
      loadReminders();
    }
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    SDKhelper.getInstance().unregisterCallback(deleteCallback);
    SDKhelper.getInstance().unregisterCallback(reminderListCallback);
  }
  
  @Override
  public void onReminderClick(Reminder reminder)
  {
    Intent intent = new Intent(this, ReminderSettingActivity.class);
    intent.putExtra("reminder", reminder);
    startActivityForResult(intent, 99);
  }
  
  @Override
  public void onReminderDelete(Reminder reminder)
  {
    if (NetworkState.isConnected) {
      SDKhelper.getInstance().deleteReminder(robotId, reminder, deleteCallback);
    } else {
      ToastUtils.showShort(R.string.network_is_not_available);
    }
  }
  
  @Override
  public void onRefresh()
  {
    loadReminders();
    // stop the refresh indicator after 10 s if no answer has arrived
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    refreshTimer = new Timer();
    refreshTimeoutTask = new TimerTask()
    {
      @Override
      public void run()
      {
        // The task runs on the Timer's own thread. It only posts message 12 while the spinner is
        // on and leaves the view change to the handler.
        if (mSwipeRefreshLayout.isRefreshing()) {
          handler.sendEmptyMessage(12);
        }
      }
    };
    refreshTimer.schedule(refreshTimeoutTask, 10000L);
  }
  
  @Override
  protected void initData()
  {
    super.initData();
    loadReminders();
  }
  
  /**
   * Draws a solid divider of fixed thickness between list items. Orientation 0 places it to the
   * right of each item, and any other value places it below.
   */
  private class DividerDecoration
    extends RecyclerView.ItemDecoration
  {
    private final Drawable divider;
    private final int dividerSize;
    private final int orientation;
    
    public DividerDecoration(Resources resources, @ColorRes int colorRes, @DimenRes int sizeRes, int orientation)
    {
      divider = new ColorDrawable(resources.getColor(colorRes));
      dividerSize = resources.getDimensionPixelSize(sizeRes);
      this.orientation = orientation;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
      // Each item reserves dividerSize pixels on its right edge (orientation 0) or bottom edge,
      // and onDraw paints the divider into that space.
      if (orientation == 0) {
        outRect.set(0, 0, dividerSize, 0);
      } else {
        outRect.set(0, 0, 0, dividerSize);
      }
    }
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
      int i = 0;
      if (orientation == 0)
      {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        // The loop stops before the last child, so no divider follows the final item. With 3
        // children, dividers are drawn only after children 0 and 1.
        for (; i < childCount - 1; i++)
        {
          View child = parent.getChildAt(i);
          RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
          int left = child.getRight() + layoutParams.rightMargin;
          int right = dividerSize + left;
          divider.setBounds(left, top, right, bottom);
          divider.draw(c);
        }
      }
      else
      {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (; i < childCount - 1; i++)
        {
          View child = parent.getChildAt(i);
          RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
          // For example, a child ending at 120 with bottom margin 0 and a divider size of 2 gets a
          // divider from 120 to 122, spanning the padded width.
          int top = child.getBottom() + layoutParams.bottomMargin;
          int bottom = dividerSize + top;
          divider.setBounds(left, top, right, bottom);
          divider.draw(c);
        }
      }
    }
  }
  
  /**
   * Holding the activity through a WeakReference lets it be collected while messages are still
   * queued, and messages that arrive after that are dropped.
   */
  private static final class WeakHandler
    extends Handler
  {
    private WeakReference<ReminderActivity> activityRef;
    
    public WeakHandler(ReminderActivity activity)
    {
      activityRef = new WeakReference(activity);
    }
    
    // 12: stop refreshing, 13: show the reminder list, 14: show an error text
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if ((activityRef != null) && (activityRef.get() != null))
      {
        switch (msg.what)
        {
        default: 
          break;
        case 14: 
          if (msg.obj != null) {
            activityRef.get().showToast((String)msg.obj);
          }
          break;
        case 13: 
          if (msg.obj != null) {
            activityRef.get().updateReminders((List)msg.obj);
          }
          break;
        case 12: 
          activityRef.get().stopRefreshing();
        }
      }
    }
  }
}
