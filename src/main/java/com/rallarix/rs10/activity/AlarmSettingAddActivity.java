/*
 * Screen for creating or editing a single alarm on the current robot. initData needs a robot from
 * RobotManager; without one it returns before binding any views. Otherwise it fills the fields
 * from an "alarm" parcelable extra, or uses defaults for a new alarm. The time picker, the
 * ringtone list (AlarmMusicListActivity, request 121) and the remind switch all write into the
 * shared alarm object. saveAlarm copies the shown time and ringtone name into it and sends
 * addAlarm or updateAlarm, keeping the complete button disabled until a callback or the offline
 * branch re-enables it. A response with ret 0 sets result 100 and closes the screen.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.stetho.common.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.AlarmMusicStore;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.SwitchButton;
import com.rallarix.y10.R;

import java.util.Calendar;

/**
 * 负责闹钟的添加与修改
 */
public class AlarmSettingAddActivity extends BaseActivity implements View.OnClickListener, TimePicker.OnTimePickListener {

    private TextView timeText;
    private TextView musicText;
    private SwitchButton remindSwitch;

    private TimePicker timePicker;
    private Calendar calendar;

    /**
     * Request code used to open the ringtone list, and matched again in onActivityResult.
     */
    private final int musicRequestCode = 121;

    /**
     * Decides between addAlarm and updateAlarm in saveAlarm. It is true when no "alarm" extra was
     * passed.
     */
    private boolean isNewAlarm;

    /**
     * The switch listener, onTimePicked, onActivityResult and saveAlarm all modify this one object
     * in place before it is sent.
     */
    private Alarm alarm;//添加/修改的闹钟信息

    private RelativeLayout timeLayout;
    private RelativeLayout musicLayout;
    private TextView completeButton;

    /**
     * Taken from the robot RobotManager holds when initData runs; both add and update send it.
     */
    private long robotId;
    private long userId;

    private void findViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);

        timeLayout = findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);

        musicLayout = findViewById(R.id.rl_alarm_music);
        musicLayout.setOnClickListener(this);
        musicText = findViewById(R.id.tv_alarm_music);

        remindSwitch = findViewById(R.id.sb_remind);
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The server format stores remind as 1 for on and 0 for off.
                alarm.setRemind(b ? 1 : 0);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        GroupRobot robot = RobotManager.getInstance().getRobot();
        // Without a robot, no views are bound and alarm stays null.
        if (robot == null) {
            return;
        }
        robotId = robot.getRid();
        userId = UserInfoHelper.getUserId(activity);
        findViews();

        calendar = Calendar.getInstance();

        alarm = getIntent().getParcelableExtra("alarm");
        if (alarm == null) {
            isNewAlarm = true;
            alarm = new Alarm();
            // Defaults for a new alarm: midnight, the default ringtone name, and reminding on.
            timeText.setText("00:00");
            musicText.setText("默认");
            remindSwitch.setChecked(true);
        } else {
            isNewAlarm = false;
            timeText.setText(alarm.getTime());
            timeText.setText(AlarmMusicStore.formatTime(alarm.getTime()));
            // An empty resource name is shown as 默认, the same label the ringtone list uses for its
            // default row.
            String name = TextUtils.isEmpty(alarm.getResName()) ? "默认" : alarm.getResName();
            musicText.setText(name);
            // Only the value 1 counts as on; any other value leaves the switch off.
            remindSwitch.setChecked(alarm.getRemind() == 1 ? true : false);
        }
        LogUtil.e("mSelectedUrl mAlarm--->" + alarm);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar
                .with(this)
                .a(false)
                .b(true)
                .statusBarColor(R.color.status_bar_blue)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alarm_music:
                //编辑音乐信息，进入選擇音乐界面
                Intent i = new Intent(AlarmSettingAddActivity.this, AlarmMusicListActivity.class);
                // Lets the ringtone list mark the current choice; a null or empty URL marks its
                // default row.
                i.putExtra("res_url", alarm.getResUrl());
                LogUtil.e("mSelectedUrl-->" + alarm.getResUrl());
                startActivityForResult(i, musicRequestCode);
                break;
            case R.id.rl_time:
                //编辑时间信息
                showTimePicker();
                break;
            case R.id.tv_complete:
                //保存闹钟
                saveAlarm();
                break;
        }
    }

    /**
     * 保存闹钟
     */
    private void saveAlarm() {
        remindSwitch.getText().toString().trim();
        String soundName = musicText.getText().toString().trim();
        // The time text is filled in initData and by onTimePicked, so this check stops a save only
        // when that text is blank.
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.choose_time));
            return;
        }
        // Disabled to block repeated submits while a request is pending.
        completeButton.setEnabled(false);
        alarm.setTime(timeText.getText().toString());
        // When the default ringtone is chosen, the label 默认 is what gets saved as the name.
        alarm.setResName(soundName);
        // A new alarm is sent with state 1; an edited alarm keeps its existing state.
        if (isNewAlarm) {
            alarm.setState(1);
        }
        if (isNewAlarm) {
            if (NetworkState.isConnected) {
                SDKhelper.getInstance().addAlarm(robotId, userId,
                        alarm.getName(), alarm.getTime(),
                        alarm.getResName(), alarm.getResUrl(), alarm.getState(),
                        alarm.getRemind(), addCallback);
            }else{
                completeButton.setEnabled(true);
                ToastUtils.showShort(R.string.network_is_not_available);
            }
        } else {
            if (NetworkState.isConnected) {
                // An update sends the whole alarm object, while an add sends its fields one by
                // one.
                SDKhelper.getInstance().updateAlarm(robotId, userId, alarm,
                        updateCallback);
            }else{
                completeButton.setEnabled(true);
                ToastUtils.showShort(R.string.network_is_not_available);
            }
        }
    }

    /**
     * Raw callback type: onResponse casts the result to CommonResp before handling it.
     */
    private RequestCallback<com.rallarix.robot.entity.CommonResp> addCallback = new RequestCallback() {

        public void handleResponse(CommonResp response) {
            // A null response shows 添加失败 and returns before any other handling.
            if (response == null) {
                ToastUtil.showToast(activity, "添加失败");
                return;
            }
            com.blankj.utilcode.util.LogUtils.i(response.toString());
            completeButton.setEnabled(true);
            // ret 0 means success: the screen sets result 100 and closes. Any other value shows
            // the server message and stays open for another try.
            if (response.getRet() == 0) {
                AlarmSettingAddActivity.this.setResult(100);
                AlarmSettingAddActivity.this.finish();
            } else {
                ToastUtils.showShort(response.getMsg());
            }
        }


        @Override
        public void onFail(int resultCode, String errMsg) {
            com.blankj.utilcode.util.LogUtils.i(resultCode + "," + errMsg);
            completeButton.setEnabled(true);
            ToastUtils.showShort(errMsg);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((CommonResp) response);
        }
    };

    private RequestCallback<com.rallarix.robot.entity.CommonResp> updateCallback = new RequestCallback() {

        // Unlike the add handler, this one assumes the response is non-null.
        public void handleResponse(CommonResp response) {
            completeButton.setEnabled(true);
            if (response.getRet() == 0) {
                AlarmSettingAddActivity.this.setResult(100);
                AlarmSettingAddActivity.this.finish();
            } else {
                ToastUtils.showShort(response.getMsg());
            }
        }


        @Override
        public void onFail(int resultCode, String errMsg) {
            com.blankj.utilcode.util.LogUtils.i(resultCode + "," + errMsg);
            completeButton.setEnabled(true);
            ToastUtils.showShort(errMsg);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((CommonResp) response);
        }
    };

    /**
     * Opens a picker limited to 00:00–23:59 and preselected with the current clock time, not the
     * alarm's stored time. A pick is delivered to onTimePicked.
     */
    private void showTimePicker() {
        timePicker = new TimePicker(this, 3);
        timePicker.e(getResources().getColor(R.color.content_fragment_item_title_bg));
        timePicker.c(false);
        timePicker.b(false);
        timePicker.setGravity(Gravity.CENTER);
        timePicker.setRangeStart(0, 0);
        timePicker.setRangeEnd(23, 59);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        timePicker.setSelectedItem(hour, minute);
        timePicker.e(false);
        timePicker.a(ConvertUtils.toPx(this, 15));
        timePicker.setOnTimePickListener(this);
        timePicker.show();
    }

    @Override
    public void onTimePicked(String hour, String minute) {
        //获取时间，更新text
        LogUtils.a("onTimePicked:" + hour + "," + minute);
        int ihour = Integer.parseInt(hour);
        int iminute = Integer.parseInt(minute);
        LogUtils.a("onTimePicked:" + ihour + "," + iminute);
        // Keeps today's date and zero seconds; only the minute is read back below.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), ihour, iminute, 0);

        // Pads the hour to two digits: 7 gives "07", 0 gives "00", 14 gives "14".
        String thour = (ihour < 10 ? (ihour == 0 ? "00" : ("0" + ihour)) : ihour + "" );

        String tminute = "";
        if(calendar.get(Calendar.MINUTE) < 10){
            tminute = "0" + iminute;
            timeText.setText(thour + ":0" + tminute);
        }else{
            tminute = "" + iminute;
            timeText.setText(thour + ":" + tminute);
        }

        // The final text is HH:MM; for example, hour 7 and minute 5 give "07:05".
        timeText.setText(thour + ":" + tminute);
        alarm.setTime(thour + ":" + tminute);//注意时间是改变了alarm的
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("data=null:" + (data == null));
        // The result code is not checked; the ringtone list always finishes with 11.
        if (musicRequestCode == requestCode) {
            if (data != null) {
                String name = data.getStringExtra("name");
                String url = data.getStringExtra("url");
                // Applied only when the returned URL differs. For example, if the current URL is
                // "u1" and the default is chosen, "" differs, so the name 默认 and an empty URL are
                // stored.
                if (url != null && !url.equals(alarm.getResUrl())) {
                    musicText.setText(name);
                    alarm.setResName(name);
                    alarm.setResUrl(url);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKhelper.getInstance().unregisterCallback(addCallback);
        SDKhelper.getInstance().unregisterCallback(updateCallback);
    }
}
