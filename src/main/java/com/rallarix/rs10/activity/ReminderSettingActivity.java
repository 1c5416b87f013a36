/*
 * Lets the user create or edit a reminder for the current robot and send it through SDKhelper.
 * initData reads an optional Reminder from the intent extra "reminder". When one is present, it
 * seeds the shared calendar and the four text fields from it; otherwise a blank Reminder is made.
 * The date and time pickers write into that same calendar and refresh the visible text, while the
 * title and content dialogs only change their text views. submit checks the text views and the
 * calendar, copies them into the reminder and sends an add or update request, whose callbacks
 * finish the screen with result code 100 on success.
 */
package com.rallarix.rs10.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.view.ContentDialog;
import com.rallarix.rs10.view.TitleDialog;
import com.rallarix.y10.R;

import java.util.Calendar;

/**
 * Acts as its own click, date and time listener, so every row, button and picker routes back into
 * methods of this class.
 */
public class ReminderSettingActivity extends BaseActivity implements View.OnClickListener,
        DatePicker.OnYearMonthDayPickListener, TimePicker.OnTimePickListener {

    private TextView completeButton;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private TextView contentText;

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Holds the chosen reminder moment: now for a new reminder, or the stored time for an edit.
     * submit reads its millis directly, not the date and time text.
     */
    private Calendar calendar;

    /**
     * Either the Parcelable passed in or a fresh instance; submit overwrites its time, title and
     * content before sending.
     */
    private Reminder reminder;
    // true when no reminder was passed in, so a new one is added instead of updated
    private boolean isNew;

    /**
     * Kept as fields so onDestroy can dismiss whichever dialog was last opened.
     */
    private TitleDialog titleDialog;
    private ContentDialog contentDialog;

    /**
     * Rid of the robot from RobotManager, sent with both add and update requests.
     */
    private long robotId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reminder_setting;
    }

    /**
     * Looks up each row and text view, wires the back button, complete button and rows to onClick,
     * and reads the intent reminder; initData reads the extra again right after, and that second
     * read decides the mode.
     */
    private void findViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        dateLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_content);
        reminder = getIntent().getParcelableExtra("reminder");
    }

    /**
     * Builds a new picker each time it opens. The range starts at today, taken from a fresh
     * Calendar, so past days can't be chosen, and the wheel starts on the date already held in
     * calendar. Calendar months run from 0 while the picker shows 1 to 12, hence the +1.
     */
    private void showDatePicker() {
        Calendar instance = Calendar.getInstance();
        datePicker = new DatePicker(this);

        datePicker.d(true);
        datePicker.e(getResources().getColor(R.color.content_fragment_item_title_bg));
        datePicker.c(true);
        datePicker.setGravity(Gravity.CENTER);
        datePicker.f(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
        datePicker.setRangeEnd(2111, 1, 11);
        datePicker.setRangeStart(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
        datePicker.setSelectedItem(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.a(false);
        // Picks are delivered to onDatePicked.
        datePicker.setOnDatePickListener(this);
        datePicker.f(ContextCompat.getColor(this, R.color.wheel_text_color_focus), ContextCompat.getColor(this, R.color.wheel_text_color_normal));
        datePicker.g(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        datePicker.h(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        datePicker.b(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        datePicker.i(ContextCompat.getColor(this, R.color.wheel_text_color_normal));

        datePicker.show();
    }

    /**
     * Builds a picker covering the whole day, 00:00 to 23:59. Unlike the date picker, it starts on
     * the current clock time rather than the time held in calendar, so editing an existing
     * reminder opens on now.
     */
    private void showTimePicker() {
        timePicker = new TimePicker(this, 3);
        timePicker.e(getResources().getColor(R.color.content_fragment_item_title_bg));
        timePicker.c(false);
        timePicker.b(false);
        timePicker.setGravity(Gravity.CENTER);
        timePicker.setRangeStart(0,0);
        timePicker.setRangeEnd(23,59);

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        timePicker.setSelectedItem(hour, minute);
        timePicker.e(false);
        timePicker.a(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 15.0F));
        // Picks arrive in onTimePicked.
        timePicker.setOnTimePickListener(this);
        timePicker.f(ContextCompat.getColor(this, R.color.wheel_text_color_focus), ContextCompat.getColor(this, R.color.wheel_text_color_normal));
        timePicker.g(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        timePicker.h(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        timePicker.b(ContextCompat.getColor(this, R.color.wheel_text_color_focus));
        timePicker.i(ContextCompat.getColor(this, R.color.wheel_text_color_normal));
        timePicker.show();
    }

    /**
     * Opens a dialog prefilled with the trimmed title. Whatever it confirms, empty text included,
     * becomes the title; submit rejects an empty title later.
     */
    private void showTitleDialog() {
        titleDialog = new TitleDialog(this, titleText.getText().toString().trim());
        titleDialog.setOnConfirmListener(new TitleDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                titleText.setText(content);
                titleDialog.dismissDialog();
            }
        });
        titleDialog.showDialog();
    }

    /**
     * Content is prefilled untrimmed. The confirm handler keeps the dialog open and shows a toast
     * when the text is empty or TextHelper reports a special character. Only text passing both
     * checks is shown, and only then is the dialog closed.
     */
    private void showContentDialog() {
        contentDialog = new ContentDialog(this, contentText.getText().toString());
        contentDialog.setOnConfirmListener(new ContentDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(R.string.name_cant_null);
                    return;
                }

                if (TextHelper.hasSpecialChar(content)) {
                    ToastUtils.showShort(R.string.filterStr);
                    return;
                }

                contentText.setText(content);
                contentDialog.dismissDialog();
            }
        });
        contentDialog.showDialog();
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: title, date text, time
     * text, then whether calendar lies in the past. For a new reminder both pickers must have been
     * used to fill the texts. For an edited reminder the texts are preset, so only the past-time
     * check can stop a reminder whose moment has already gone by.
     */
    private void submit() {
        // 0 means no error; each failing check stores a string resource id, shown as a toast at
        // the end.
        int errorId = 0;
        String content = contentText.getText().toString().trim();
        String title = titleText.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            errorId = R.string.input_title;
        } else if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
            errorId = R.string.choose_date;
        } else if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            errorId = R.string.choose_time;
        } else if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            errorId = R.string.time_illegal;
        } else {
            // Disabled so a second tap cannot send a duplicate request while one is pending. The
            // callbacks, or a missing network, re-enable it.
            completeButton.setEnabled(false);

            // The reminder is updated before the network check, so when there is no connection it
            // still holds the new values for the next tap.
            reminder.setTime(calendar.getTimeInMillis());
            reminder.setTitle(title);
            reminder.setContent(content);
            // A new reminder is sent as separate fields through addReminder; an existing one is
            // passed whole to updateReminder.
            if (isNew) {
                // NetworkState.isConnected is read as a static flag. When it is false, no request
                // is made, and the button is re-enabled here because no callback will run.
                if (NetworkState.isConnected) {
                    SDKhelper.getInstance().addReminder(robotId,
                            reminder.getTime(),
                            reminder.getTitle(),
                            reminder.getContent(),
                            addCallback);
                } else {
                    ToastUtils.showShort(R.string.network_is_not_available);
                    completeButton.setEnabled(true);
                }

            } else {
                if (NetworkState.isConnected) {
                    SDKhelper.getInstance().updateReminder(robotId, reminder, updateCallback);
                } else {
                    ToastUtils.showShort(R.string.network_is_not_available);
                    completeButton.setEnabled(true);
                }
            }
        }

        if (errorId != 0) {
            ToastUtils.showShort(getString(errorId));
        }
    }

    /**
     * Handles the add response. Both outcomes re-enable the button. A ret of 0 sets result 100 and
     * closes the screen; any other ret shows the server message and keeps the form open for
     * another try.
     */
    private RequestCallback<CommonResp> addCallback = new RequestCallback<CommonResp>() {
        @Override
        public void onFail(int code, String msg) {
            LogUtils.i(code + "," + msg);
            completeButton.setEnabled(true);
            ToastUtils.showShort(msg);
        }

        @Override
        public void onResponse(CommonResp commonResp) {
            LogUtils.i(commonResp.toString());
            completeButton.setEnabled(true);
            if (commonResp.getRet() == 0) {
                setResult(100);
                finish();
            } else {
                ToastUtils.showShort(commonResp.getMsg());
            }
        }
    };

    /**
     * Same handling as addCallback, except the successful response is not logged.
     */
    private RequestCallback<CommonResp> updateCallback = new RequestCallback<CommonResp>() {
        @Override
        public void onFail(int code, String msg) {
            LogUtils.i(code + "," + msg);
            completeButton.setEnabled(true);
            ToastUtils.showShort(msg);
        }

        @Override
        public void onResponse(CommonResp commonResp) {
            completeButton.setEnabled(true);
            if (commonResp.getRet() == 0) {
                setResult(100);
                finish();
            } else {
                ToastUtils.showShort(commonResp.getMsg());
            }
        }
    };

    /**
     * Runs after the base class's own setup. Without a current robot it returns before binding any
     * view, so no row or button responds. Otherwise the extra decides the mode: for an edit, the
     * calendar moves to the stored time and the text fields are filled from it.
     */
    @Override
    protected void initData() {
        super.initData();

        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot == null) {
            return;
        }

        robotId = robot.getRid();
        findViews();

        calendar = Calendar.getInstance();
        reminder = getIntent().getParcelableExtra("reminder");
        if (reminder == null) {
            isNew = true;
            reminder = new Reminder();
        } else {
            isNew = false;
            calendar.setTimeInMillis(reminder.getTime());
            titleText.setText(reminder.getTitle());
            // Month is shown without padding and the day is padded to two digits: month index 2
            // with day 5 gives "3/05", and month index 10 with day 12 gives "11/12".
            if(calendar.get(Calendar.MONTH)<9&&calendar.get(Calendar.DAY_OF_MONTH)>=10){
                dateText.setText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
            }else if(calendar.get(Calendar.MONTH)>=9&&calendar.get(Calendar.DAY_OF_MONTH)<10) {
                dateText.setText((calendar.get(Calendar.MONTH) + 1) + "/" + "0" + calendar.get(Calendar.DAY_OF_MONTH));
            }else if(calendar.get(Calendar.MONTH)<9&&calendar.get(Calendar.DAY_OF_MONTH)<10){
                dateText.setText((calendar.get(Calendar.MONTH) + 1) + "/" + "0" + calendar.get(Calendar.DAY_OF_MONTH));
            }else{
                dateText.setText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
            }

            // Hour and minute are each padded to two digits, so 9:05 shows as "09:05" and 14:30 as
            // "14:30"; the four branches cover every combination of the two.
            if(calendar.get(Calendar.HOUR_OF_DAY)>=10&& calendar.get(Calendar.MINUTE)>=10){
                timeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            }else if(calendar.get(Calendar.HOUR_OF_DAY)<10&&calendar.get(Calendar.MINUTE)<10){
                timeText.setText("0"+calendar.get(Calendar.HOUR_OF_DAY) + ":" + "0"+ calendar.get(Calendar.MINUTE));
            }else if(calendar.get(Calendar.HOUR_OF_DAY)<10&&calendar.get(Calendar.MINUTE)>=10){
                timeText.setText("0"+calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            }else if(calendar.get(Calendar.HOUR_OF_DAY)>=10&&calendar.get(Calendar.MINUTE)<10){
                timeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" +"0"+ calendar.get(Calendar.MINUTE));
            }
            // Appending "" turns a null content into the text "null" rather than passing null to
            // setText.
            contentText.setText(reminder.getContent() + "");
        }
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

    /**
     * Routes every click by view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                submit();
                break;
            case R.id.rl_title:
                showTitleDialog();
                break;
            case R.id.rl_date:
                showDatePicker();
                break;
            case R.id.rl_time:
                showTimePicker();
                break;
            case R.id.rl_content:
                showContentDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters both request callbacks from SDKhelper, then dismisses any dialog still held and
     * clears its field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKhelper.getInstance().unregisterCallback(addCallback);
        SDKhelper.getInstance().unregisterCallback(updateCallback);
        if (null != contentDialog) {
            contentDialog.dismissDialog();
            contentDialog = null;
        }
        if (null != titleDialog) {
            titleDialog.dismissDialog();
            titleDialog = null;
        }
    }

    /**
     * The picker reports a month from 1 to 12, so month - 1 converts it to Calendar's 0-based
     * field. This three-field set keeps the hour and minute already in calendar. Both parts are
     * padded to two digits, so month 7 with day 3 shows as "07/03".
     */
    @Override
    public void onDatePicked(String yearStr, String monthStr, String dayStr) {
        LogUtils.a("onDatePicked:" + yearStr + "," +monthStr + "," + dayStr);
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);
        int day = Integer.parseInt(dayStr);

        calendar.set(year,month - 1,day);

        String monthStr2;
        String dayStr2;

        if(month<10){
            monthStr2 = "0" + month;
        }
        else{
            monthStr2 = "" + month;
        }

        if(day<10){
            dayStr2 = "0" + day;
        }
        else{
            dayStr2 = "" + day;
        }

        dateText.setText(monthStr2+"/"+dayStr2);
    }

    /**
     * Only hour, minute and second change. Year, month and day are read back from calendar, so a
     * previously picked date is kept, and seconds are zeroed. Hour 0 shows as "00" and hour 9 as
     * "09".
     */
    @Override
    public void onTimePicked(String hourStr, String minuteStr) {
        LogUtils.a("onTimePicked:" + hourStr + "," + minuteStr);
        int hour = Integer.parseInt(hourStr);
        int minute = Integer.parseInt(minuteStr);

        LogUtils.a("onTimePicked:" + hour + "," + minute);

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);

        String hourStr2;
        if (hour < 10) {
            if (hour == 0) {
                hourStr2 = "00";
            } else {
                hourStr2 = "0" + hour;
            }
        } else {
            hourStr2 = hour + "";
        }
        // The minute read back from calendar equals the picked minute. The last setText in each
        // branch decides the shown text, so hour 9 with minute 5 ends as "09:05".
        if (calendar.get(Calendar.MINUTE) < 10) {
            String minuteStr2 = "0" + minute;
            timeText.setText(hourStr2 + ":0" + minuteStr2);
            timeText.setText(hourStr2 + ":" + minuteStr2);
        } else {
            String minuteStr2 = "" + minute;
            timeText.setText(hourStr2 + ":" + minuteStr2);
            timeText.setText(hourStr2 + ":" + minuteStr2);
        }
    }
}
