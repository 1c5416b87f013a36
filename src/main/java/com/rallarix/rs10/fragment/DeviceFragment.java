/*
 * Drives the device tab. It loads the user's robots and picks the current one. It shows that
 * robot's battery, connectivity, music playback and timed-shutdown state, and sends playback and
 * shutdown commands to it. Loading starts in onCreate: queryRobots runs, and an offline monitor
 * also calls queryRobots whenever it fires. A successful query stores the list in RobotManager,
 * restores the saved robot or falls back to the first, then refreshRobotInfo fills the views and
 * fetches the play queue and favourites. Playback state is shared through static fields on
 * MediaPlayHelper and is updated both from command responses and from EventBus events.
 */
package com.rallarix.rs10.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ContentPlayEntity;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.MainActivity;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.activity.BabyTalkActivity;
import com.rallarix.rs10.activity.ChatActivity;
import com.rallarix.rs10.activity.ChooseRobotTypeForBindingActivity;
import com.rallarix.rs10.activity.DeviceInfoActivity;
import com.rallarix.rs10.activity.MyMusicActivity;
import com.rallarix.rs10.activity.PlayListActivity;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.constant.PlayCmd;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.ItemChooseDialog;
import com.rallarix.rs10.view.StickyScrollView;
import com.rallarix.rs10.wrapper.CountDownWrapper;
import com.rallarix.rs10.wrapper.EmptyWrapper;
import com.rallarix.rs10.wrapper.MediaStateWrapper;
import com.rallarix.rs10.wrapper.TextWrapper;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备界面
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag passed to LogUtil.
     */
    private static final String TAG = DeviceFragment.class.getSimpleName();

    private ImageView deviceImage;
    private ImageView addDeviceView;
    private CheckBox myDeviceCheckBox;

    private ListView robotListView;
    private PopupWindow robotPopup;

    private boolean enabled = false;
    private ImageView talkButton;
    private ImageView musicButton;
    private ImageView vecallButton;
    private ImageView controlButton;
    /**
     * Starts false in initView; only the control button's click listener flips it.
     */
    private boolean controlPanelShown;//底部第二层是否展开
    private LinearLayout controlPanel;

    private RobotAdapter robotAdapter;
    private ImageView batteryImage;  //电量
    private ImageView wifiImage;
    private AppCompatTextView musicTitleView; //音乐标题
    private ImageView playingImage;//音乐播放动画
    private ImageView repeatButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView pauseButton;
    private ImageView playListButton;
    private TextView countDownView;
    private TextView pauseText;
    private TextView repeatText;
    /**
     * Last MediaState this fragment rendered. It is replaced by command responses, syncMediaState
     * and media-state events, so it may differ from what MediaPlayHelper holds in between.
     */
    private MediaState mediaState;

    private StickyScrollView stickyScroll;
    private ImageView banner1View;
    private ImageView banner2View;

    /**
     * The one countdown currently ticking. showCountDown cancels it before creating a new one, and
     * onDestroy cancels it, so two timers never write to the label at once.
     */
    CountDownTask countDownTimer = null;
    /**
     * True from the start of a countdown until onFinish or a negative countdown clears it;
     * showTimerDialog reads it to decide whether to offer a cancel entry.
     */
    boolean countingDown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Binds the layout's views once per view creation. Most buttons route to onClick and the
     * device checkbox routes to onCheckedChanged; the control button has its own listener that
     * toggles the panel.
     */
    @Override
    protected void initView(View view) {
        stickyScroll = findView(view, R.id.sticky_scroll);
        banner1View = findView(view, R.id.banner1);
        banner2View = findView(view, R.id.banner2);

        wifiImage = findView(view, R.id.wifi_image_view);
        deviceImage = findView(view, R.id.device_iv);
        deviceImage.setOnClickListener(this);

        addDeviceView = findView(view, R.id.add_device_iv);
        addDeviceView.setOnClickListener(this);

        myDeviceCheckBox = findView(view, R.id.my_device_tv);
        myDeviceCheckBox.setOnCheckedChangeListener(this);

        talkButton = findView(view, R.id.talk_btn);
        talkButton.setOnClickListener(this);
        musicButton = findView(view, R.id.music_btn);
        musicButton.setOnClickListener(this);
        vecallButton = findView(view, R.id.vecall_btn);
        vecallButton.setOnClickListener(this);
        vecallButton.setVisibility(View.VISIBLE);

        controlPanelShown = false;
        controlButton = findView(view, R.id.control_btn);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click flips the flag, and the button's selected state and the panel's
                // visibility both follow it, so they cannot drift apart.
                controlPanelShown = !controlPanelShown;
                controlButton.setSelected(controlPanelShown);
                controlPanel.setVisibility(controlPanelShown ? View.VISIBLE : View.GONE);
            }
        });
        controlPanel = findView(view, R.id.control_pan);

        batteryImage = findView(view, R.id.battery_iv);
        musicTitleView = findView(view, R.id.music_title_tv);
        playingImage = findView(view, R.id.playing_iv);
        playListButton = findView(view, R.id.play_list_iv);
        playListButton.setOnClickListener(this);
        nextButton = findView(view, R.id.play_next_iv);
        pauseButton = findView(view, R.id.play_pause_iv);
        prevButton = findView(view, R.id.play_prev_iv);
        repeatButton = findView(view, R.id.play_repeat_iv);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        pauseText = findView(view, R.id.play_pause_tv);
        repeatText = findView(view, R.id.play_repeat_tv);

        findView(view, R.id.shutdown_time).setOnClickListener(this);
        countDownView = findView(view, R.id.count_down_tv);


        // Must exist before initPopup, because the popup's adapter is built around this list.
        robotList = new ArrayList<>();
        initPopup();
        // Looked up before initRefresh, which dereferences it.
        swipeRefresh = findView(view, R.id.swipe_refresh_layout);
        initRefresh();
    }

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Guard flag for the pull-to-refresh listener; reset by the delayed runnable below.
     */
    private boolean refreshing;

    private void initRefresh() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag ignores pulls while a refresh is pending. The spinner stops after a
                // fixed 1000 ms, whether or not queryRobots has answered.
                if (!refreshing) {
                    refreshing = true;
                    // The Handler binds to the looper of the thread running onRefresh, which is
                    // the UI thread, so the delayed runnable can touch the view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            refreshing = false;
                        }
                    }, 1000);
                    queryRobots();
                }
            }
        });
    }

    /**
     * Sends one playback command to the current robot and, on success, mirrors the result into
     * MediaPlayHelper and the controls. Failures are ignored, so the UI keeps its previous state.
     * mode matters only for PlayCmd.mode; every other caller passes 0.
     */
    private void sendPlayCommand(final PlayCmd cmd, final int mode) {

        RobotManager.getInstance().sendPlayCmd(cmd, 0, mode, 0, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // Re-read on each response because events may have replaced the shared state since
                // the command was sent.
                mediaState = MediaPlayHelper.getMediaState();

                if (PlayCmd.play == cmd) {//播放结果
                    MediaPlayHelper.playing = true;
                    // updatePlayState(1) only changes the controls when RobotManager reports the
                    // robot online, although the playing flag has just been set here regardless.
                    updatePlayState(1);
                    if (mediaState != null) {
                        mediaState.setState(1);
                    }
                } else if (PlayCmd.pause == cmd) {
                    MediaPlayHelper.playing = false;
                    updatePlayState(0);
                    if (mediaState != null) {
                        mediaState.setState(0);
                    }

                } else if (PlayCmd.prev == cmd || PlayCmd.next == cmd) {//切换歌曲结果
                    MediaPlayHelper.playing = true;
                    updatePlayState(1);
                    if (mediaState != null) {
                        mediaState.setState(1);

                        // For prev/next, the response text is parsed as ContentPlayEntity JSON to
                        // learn the new track index and name. This happens only when a MediaState
                        // exists, so without one the title is not refreshed.
                        ContentPlayEntity entity = new Gson().fromJson(response.toString(), ContentPlayEntity.class);
                        mediaState.setIndex(entity.getIndex());
                        mediaState.setMusicOrVideoname(entity.getName());
                        showMusicTitle(mediaState.getMusicOrVideoname());
                    }

                } else if (PlayCmd.mode == cmd) {//循环播放模式
                    mediaState = MediaPlayHelper.getMediaState();
                    if (mediaState != null) {
                        mediaState.setMode(mode);
                        // onClick has already advanced playMode; setRepeatMode writes the same
                        // value back and updates the icon and label to match what the robot
                        // accepted.
                        setRepeatMode(mode);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    /////////////////////////////定时任务开始////////////////////////////////
    /**
     * 定时关机倒计时，在 label 上显示剩余的分:秒
     */
    private class CountDownTask extends CountDownTimer {
        /**
         * View that shows the remaining time; hidden again when the countdown finishes.
         */
        private final TextView label;

        public CountDownTask(TextView label, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.label = label;
        }

        @Override
        public void onFinish() {
            label.setVisibility(View.GONE);
            countingDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into whole minutes and seconds, e.g. 125000 ms gives
            // minute 2 and second 5, shown as "2:05". Minutes are not capped at 59, so 5400000 ms
            // shows "90:00".
            int second = (int) ((millisUntilFinished % 60000) / 1000);
            int minute = (int) (millisUntilFinished / 60000);
            String sec = second < 10 ? "0" + second : "" + second;
            label.setText(minute + ":" + sec);
        }
    }

    /**
     * Applies a countdown pushed by event: countdownTime is in seconds, a negative value cancels
     * and hides the label, and a zero or positive value restarts the timer. A null entity changes
     * nothing.
     */
    public void showCountDown(CountDownEntity countDownEntity) {
        BuglyLogger.error("处理定时关机UI:" + countDownEntity);
        if (countDownEntity != null) {
            long seconds = countDownEntity.countdownTime;
            if (seconds < 0) {
                countingDown = false;
                countDownView.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } else {
                // Set before the timer starts. A zero countdown makes CountDownTimer call onFinish
                // straight away, which clears the flag again and hides the label.
                countingDown = true;
                countDownView.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    BuglyLogger.error("取消之前的倒计时");
                    countDownTimer.cancel();
                }
                BuglyLogger.error("开始新的倒计时");
                // Multiplying the long seconds keeps the millisecond value from overflowing int;
                // ticks come once per second.
                countDownTimer = new CountDownTask(countDownView, seconds * 1000, 1000);
                countDownTimer.start();
            }
        }

    }

    /**
     * Parallel arrays: the label at index i describes the seconds at index i. Both are rebuilt
     * each time the dialog opens.
     */
    String[] timeLabels = null;
    int[] timeValues = null;

    /**
     * Only sends the shutdown request for the current robot, which must be non-null; the countdown
     * view is changed solely by showCountDown.
     */
    private void startCountDown(int seconds) {
        Long userId = UserInfoHelper.getUserId(getActivity());
        Long rid = RobotManager.getInstance().getRobot().getRid();
        CountDownEntity countDownEntity = new CountDownEntity(rid, userId, seconds);
        RobotManager.getInstance().sendTimedShutdown(getActivity(), countDownEntity);
    }

    private void showTimerDialog() {
        // While a countdown runs, a cancel entry with value -1 is put first; -1 is the negative
        // value showCountDown treats as a cancel.
        if (!countingDown) {
            timeLabels = new String[]{"10分钟", "20分钟", "30分钟", "60分钟", "90分钟", "120分钟"};
            timeValues = new int[]{600, 1200, 1800, 3600, 5400, 7200};
        } else {
            timeLabels = new String[]{"取消定时", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟", "120分钟"};
            timeValues = new int[]{-1, 600, 1200, 1800, 3600, 5400, 7200};
        }

        new ItemChooseDialog(getContext(), timeLabels, 0, new ItemChooseDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int listPosition, int position, String label) {
                // position indexes timeValues, so both arrays must keep the same order and length
                // as the labels passed to the dialog.
                startCountDown(timeValues[position]);
            }
        }).show();

    }
    /////////////////////////////定时任务结束////////////////////////////////


    /**
     * 设置当前的机器人
     */
    private void switchRobot(GroupRobot robot) {
        // Stores the choice in RobotManager first, because refreshRobotInfo reads the current
        // robot back from there.
        RobotManager.getInstance().setRobot(getActivity(), robot);
        refreshRobotInfo();
    }

    /**
     * 设置循环播放模式
     */
    private void setRepeatMode(int mode) {
        // mode must be a valid index into both modeIcons and modeLabels.
        MediaPlayHelper.playMode = mode;
        repeatButton.setImageResource(MediaPlayHelper.modeIcons[mode]);
        repeatText.setText(MediaPlayHelper.modeLabels[mode]);
    }

    //刷新设备信息：机器人状态、播放队列、收藏列表和头部图片
    private void refreshRobotInfo() {
        // Requires a current robot; every later step reads from it.
        GroupRobot robot = RobotManager.getInstance().getRobot();//当前选中的机器人

        myDeviceCheckBox.setText(robot.getRobot_group_nickname());

        updateRobotStatus(robot);

        RobotManager.getInstance().queryPlayList(new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // Builds a fresh MediaState from the query response and publishes it through
                // MediaPlayHelper before the controls are synced from it.
                QueryPlayListResp queryPlayListResp = (QueryPlayListResp) response;
                //把查询到的播放状态 信息设置到Datas中
                MediaState mediaState = new MediaState();
                mediaState.setCurrentVol(queryPlayListResp.getVolume());
                mediaState.setMode(queryPlayListResp.getMode());
                mediaState.setMusicOrVideoname(queryPlayListResp.getName());
                mediaState.setMsg(queryPlayListResp.getMsg());
                mediaState.setState(queryPlayListResp.getState());
                mediaState.setIndex(queryPlayListResp.getIndex());
                MediaPlayHelper.setMediaState(mediaState);
                //设置播放队列
                List<MediaEntity> playList = new Gson().fromJson(queryPlayListResp.getPlayList(), new TypeToken<List<MediaEntity>>() {
                }.getType());
                MediaPlayHelper.setQueue(playList);

                mediaState = MediaPlayHelper.getMediaState();
                syncMediaState(mediaState);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });

        //设置播放收藏列表
        RobotManager.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                List<MediaEntity> favouriteList = (List<MediaEntity>) response;
                // A null or empty favourites response leaves MediaPlayHelper.playList untouched.
                if (favouriteList == null || favouriteList.size() == 0) {
                    return;
                }
                // Appended to whatever playList already holds; nothing here clears it first.
                MediaPlayHelper.playList.addAll(favouriteList);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });

        //设置banner和设备图片
        initRobotContext();
        // The robot type is derived from the robot's id and picks both the device avatar and the
        // banner set.
        int type = RobotManager.getRobotTypeFromSn(robot.getId());
        deviceImage.setImageResource(RobotManager.getAvatarRes(type));

        int[] avatars = RobotManager.getBannerArray(type);
        // Uses entries 0 and 2 of the banner array, so it must hold at least three items.
        banner1View.setImageResource(avatars[0]);//头部图片
        banner2View.setImageResource(avatars[2]);//头部图片
    }

    /**
     * 隐藏倒计时，并同步定时关机状态
     */
    private void initRobotContext() {
        countDownView.setVisibility(View.GONE);
        // Passes InnerAPI.context rather than the fragment's activity as the Context for the
        // request.
        RobotManager.getInstance().sendScheduledShutdown(InnerAPI.context);
    }

    private void initPopup() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.pop_list_layout, null);
        // The popup is half the screen width and as tall as its content.
        robotPopup = new PopupWindow(popupView, getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        robotListView = (ListView) popupView.findViewById(R.id.menu_list);
        //设置列表数据为空时显示的视图
        robotListView.setEmptyView(popupView.findViewById(R.id.empty_view));
        // Starts on robotList; refreshRobotList and onCheckedChanged later hand the adapter new
        // lists through setItems.
        robotAdapter = new RobotAdapter(getActivity(), robotList, R.layout.pop_robot_item_layout);
        robotListView.setAdapter(robotAdapter);

        robotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // robotList is the same list last given to the adapter, so the clicked position
                // maps to the robot shown in that row.
                switchRobot(robotList.get(position));
                robotPopup.dismiss();
            }
        });

        // A non-null background is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        robotPopup.setOutsideTouchable(true);
        robotPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        robotPopup.setContentView(popupView);

        robotPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecking re-enters onCheckedChanged with false, which calls dismiss on an
                // already-dismissed popup; this keeps the checkbox and popup in step however the
                // popup closed.
                myDeviceCheckBox.setChecked(false);
            }
        });
    }

    private List<GroupRobot> robotList;//机器人列表

    /**
     * Each call replaces queryRobotsCallback, so onDestroy unregisters only the most recent one.
     */
    private void queryRobots() {
        queryRobotsCallback = new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // Responses that arrive after the activity is gone are dropped before any view or
                // activity is touched.
                if (isActivityDestroyed()) {
                    return;
                }
                List<GroupRobot> groupRobotList = (List<GroupRobot>) response;
                //保存机器人列表
                RobotManager.getInstance().setRobots(groupRobotList);

                if (groupRobotList == null || groupRobotList.size() == 0) {
                    LogUtil.e(TAG, "setRobotList list.size:" + 0);
                    //清空当前机器人
                    RobotManager.getInstance().setRobot(getActivity(), null);
                    //没有机器人，通知主界面刷新当前页
                    ((MainActivity) getActivity()).refreshCurrentTab();
                    return;
                }
                LogUtil.e(TAG, "setRobotList list.size:" + groupRobotList.size());
                //刷新机器人列表
                refreshRobotList();

                GroupRobot checkedRobot = null;
                //读取之前的状态恢复机器人
                long robot_rid = SharePreUtil.getLong(getActivity(), "robot_id", 0l);
                for (GroupRobot r : groupRobotList) {
                    if (r.getRid() == robot_rid) {
                        checkedRobot = r;
                    }
                }
                if (checkedRobot != null) {
                    RobotManager.getInstance().setRobot(getActivity(), checkedRobot);
                } else {
                    //默认选中第一个机器人
                    RobotManager.getInstance().setRobot(getActivity(), groupRobotList.get(0));
                }
                refreshRobotInfo();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (isActivityDestroyed()) {
                    return;
                }
                // Any query failure logs the user out.
                RobotManager.getInstance().logout(getActivity(), false);
            }
        };
        SDKhelper.getInstance().queryRobots(queryRobotsCallback);
    }

    /**
     * Replaces the list the popup adapter shows with RobotManager's current robots.
     */
    public void refreshRobotList() {
        robotList = RobotManager.getInstance().getRobots();
        robotAdapter.setItems(robotList);
        robotAdapter.notifyDataSetChanged();
    }

    /**
     * 更新播放状态
     */
    public void updatePlayState(int state) {

        // state 1 means playing and 0 means paused; any other value leaves the controls unchanged,
        // and state 1 also leaves them unchanged while the robot is offline.
        LogUtil.e(TAG, "Datas.isPlaying:" + MediaPlayHelper.playing + ",cmd" + state);
        if (state == 1 && RobotManager.isOnline()) {//播放
            MediaPlayHelper.playing = true;
            // Assumes MediaPlayHelper already holds a MediaState.
            showMusicTitle(MediaPlayHelper.getMediaState().getMusicOrVideoname());
            // The activated state selects the pause look of the button, and the text names the
            // action a tap will take.
            pauseButton.setActivated(true);
            pauseText.setText("暂停");
        } else if (state == 0) {//暂停
            // Passing an empty title hides the title and stops the playing animation.
            showMusicTitle("");
            MediaPlayHelper.playing = false;
            pauseButton.setActivated(false);
            pauseText.setText("播放");
        }
    }

    /**
     * 更新机器人状态
     */
    public void updateRobotStatus(GroupRobot robot) {
        if (robot != null) {
            String battery = robot.getBattery();
            // battery is a numeric string rounded to a drawable level, e.g. "57.6" gives level 58.
            // A null robot is ignored.
            int pos = (int) Math.round(Double.parseDouble(battery));
            LevelListDrawable drawable = (LevelListDrawable) batteryImage.getDrawable();
            drawable.setLevel(pos);

            if (robot.isOnline()) {//机器人在线
                wifiImage.setImageResource(R.drawable.wifi);
            } else {
                wifiImage.setImageResource(R.drawable.wifi_close);
            }
        }
    }

    //播放音乐更新项目中的播放信息：音乐是否在播放，音乐的模式是什么
    public void syncMediaState(MediaState mediaState) {

        BuglyLogger.error("同步音乐" + MediaPlayHelper.playing + "---》" + MediaPlayHelper.getMediaState());
        // Caches the state so the next command response has something to update.
        this.mediaState = mediaState;

        if (this.mediaState != null) {
            //更新播放状态
            updatePlayState(this.mediaState.getState());
            //更新音乐内容，影响 暂停播放的显示内容
            showMusicTitle(this.mediaState.getMusicOrVideoname());
            //更新循环模式
            setRepeatMode(this.mediaState.getMode());
        }
    }

    public void showMusicTitle(String title) {

        // A title is shown only while playing and non-empty; otherwise the text is cleared and the
        // animation stopped and hidden. playingImage's drawable must be an AnimationDrawable.
        if (TextUtils.isEmpty(title) || !MediaPlayHelper.playing) {
            musicTitleView.setText("");
            AnimationDrawable anim = (AnimationDrawable) playingImage.getDrawable();
            anim.stop();
            playingImage.setVisibility(View.GONE);
        } else {
            musicTitleView.setText(title);
            playingImage.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) playingImage.getDrawable();
            anim.start();
        }
    }

    private RequestCallback queryRobotsCallback;
    private RequestCallback offlineCallback;

    /**
     * Each response from the offline monitor triggers a full re-query of the robot list; the
     * callback is kept so onDestroy can unregister it.
     */
    private void monitorOffline() {
        offlineCallback = new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                //重新查询机器人
                queryRobots();

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        };
        SDKhelper.getInstance().monitorRobotOffline(offlineCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run in onCreate, so they happen once per fragment instance rather than each time
        // the view is rebuilt.
        monitorOffline();
        queryRobots();
    }

    @Override
    public void onDestroy() {
        // Both registered callbacks are removed and the timer is stopped, so nothing writes to
        // this fragment after destruction.
        SDKhelper.getInstance().unregisterCallback(queryRobotsCallback);
        SDKhelper.getInstance().unregisterCallback(offlineCallback);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the device checkbox is handled; it opens the robot popup when checked and closes it
        // when unchecked.
        switch (buttonView.getId()) {
            case R.id.my_device_tv:
                if (isChecked) {
                    int[] location = new int[2];
                    buttonView.getLocationOnScreen(location);
                    // Centers the popup under the checkbox. For example, with a 1080 px screen the
                    // popup is 540 wide, and a box at x=400 with width 280 gives 400+140-270 =
                    // 270. y is the box's bottom edge.
                    int x = location[0] + buttonView.getWidth() / 2 - robotPopup.getWidth() / 2;
                    int y = location[1] + buttonView.getHeight();
                    BuglyLogger.error(x + "---" + y);
                    robotPopup.showAtLocation(buttonView, Gravity.NO_GRAVITY, x, y);

                    // Re-read on every opening and sorted in place, so the adapter and the
                    // item-click lookup share the same order.
                    robotList = RobotManager.getInstance().getRobots();
                    //在线的排在前面，同状态按昵称排序
                    Collections.sort(robotList, new Comparator<GroupRobot>() {
                        @Override
                        public int compare(GroupRobot o1, GroupRobot o2) {
                            // Online robots come before offline ones. Within the same status a
                            // null nickname sorts first: o1 null and o2 "A" gives 0-1 = -1, and
                            // both null gives 0. Otherwise String.compareTo orders by code point.
                            if (o1.isOnline() == o2.isOnline()) {
                                if (o1.getRobot_group_nickname() == null || o2.getRobot_group_nickname() == null) {
                                    return (o1.getRobot_group_nickname() == null ? 0 : 1) - (o2.getRobot_group_nickname() == null ? 0 : 1);
                                }
                                return o1.getRobot_group_nickname().compareTo(o2.getRobot_group_nickname());
                            } else {
                                return o1.isOnline()?-1:1;
                            }
                        }
                    });
                    robotAdapter.setItems(robotList);
                    robotAdapter.notifyDataSetChanged();
                } else {
                    robotPopup.dismiss();
                }
                break;
        }

    }


    /**
     * Builds each popup row: the nickname is blue when online and dark gray otherwise, and the
     * avatar is the colored or grey image for the robot's type.
     */
    private class RobotAdapter extends BaseItemAdapter<GroupRobot> {

        public RobotAdapter(Context mContext, List<GroupRobot> mItems, int layoutId) {
            super(mContext, mItems, layoutId);
        }

        @Override
        public void convertItem(AdapterViewHolder helper, GroupRobot item, int position) {
            helper.setText(R.id.robot_name_tv, item.getRobot_group_nickname());
            helper.setTextColor(R.id.robot_name_tv, item.isOnline() ? ContextCompat.getColor(getActivity(), R.color.blue) : ContextCompat.getColor(getActivity(), R.color.dark_gray));
            int type = RobotManager.getRobotTypeFromSn(item.getId());
            helper.setImageResource(R.id.robot_iv, item.isOnline() ? RobotManager.getAvatarRes(type) : RobotManager.getGreyAvatarRes(type));
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation buttons open activities with the action string given. Playback buttons do
        // nothing unless MediaPlayHelper.allowAction agrees, and they change the UI only when the
        // command succeeds.
        switch (v.getId()) {
            case R.id.music_btn:
                ActivityNavigator.startActivityByAction(getActivity(), MyMusicActivity.class, "not_finish");
                break;
            case R.id.talk_btn:
                ActivityNavigator.startActivityByAction(getActivity(), BabyTalkActivity.class, "not_finish");
                break;
            case R.id.device_iv:
                ActivityNavigator.startActivityByAction(getActivity(), DeviceInfoActivity.class, "not_finish");
                break;
            case R.id.add_device_iv:
                ActivityNavigator.startActivityByAction(getActivity(), ChooseRobotTypeForBindingActivity.class, "no_finish");
                break;
            case R.id.play_list_iv:
                ActivityNavigator.startActivityByAction(getActivity(), PlayListActivity.class, "no_finish");
                break;
            case R.id.play_repeat_iv:  //循环播放模式
                if (MediaPlayHelper.allowAction()) {
                    // Cycles through the modes. With three icons, mode 2 becomes (2+1)%3 = 0.
                    // playMode is advanced before the command is sent and is not rolled back if it
                    // fails.
                    MediaPlayHelper.playMode = (MediaPlayHelper.playMode + 1) % MediaPlayHelper.modeIcons.length;
                    sendPlayCommand(PlayCmd.mode, MediaPlayHelper.playMode);
                }
                break;
            case R.id.play_prev_iv://上一首
                if (MediaPlayHelper.allowAction()) {
                    sendPlayCommand(PlayCmd.prev, 0);
                }
                break;
            case R.id.play_pause_iv:
                if (MediaPlayHelper.allowAction()) {
                    // Chooses pause or play from the shared playing flag, so the button toggles
                    // the robot's current state.
                    sendPlayCommand(MediaPlayHelper.playing ? PlayCmd.pause : PlayCmd.play, 0);
                }
                break;
            case R.id.play_next_iv://下一首
                if (MediaPlayHelper.allowAction()) {
                    sendPlayCommand(PlayCmd.next, 0);
                }
                break;
            case R.id.shutdown_time:
                showTimerDialog();
                break;
            case R.id.vecall_btn:
                Bundle bundle = new Bundle();
                // Reads gid and group name from the current robot, which must be non-null.
                bundle.putLong("gid", RobotManager.getInstance().getRobot().getGid());
                bundle.putString("gname", RobotManager.getInstance().getRobot().getGroup_name());
                ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ChatActivity.class, "no_finish", bundle);
                break;
        }
    }

    /**
     * Sticky, so the last nickname posted before registration is delivered when the fragment
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotNickNameChangeEvent(TextWrapper event) {
        myDeviceCheckBox.setText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCoundDownEvent(CountDownWrapper event) {
        showCountDown(event.countDown);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUnbindRobotEvent(EmptyWrapper event) {
        queryRobots();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMediaStateChangeEvent(MediaStateWrapper stateWrapper) {
        mediaState = stateWrapper.mediaState;
        syncMediaState(mediaState);
    }

    /**
     * Makes the fragment's root view focusable and moves focus onto it; it runs on every resume.
     */
    private void requestRootFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestRootFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e(TAG, "onHiddenChanged:" + hidden);
    }
}
