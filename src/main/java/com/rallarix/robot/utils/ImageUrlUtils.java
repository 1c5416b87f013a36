package com.rallarix.robot.utils;

import android.text.TextUtils;

import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.Reminder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers of the SDK: avatar URLs, phone numbers, and the robot's task list.
 */
public class ImageUrlUtils {

    /** Same rule as the app's phone check: 11 digits, leading 1 and an allowed prefix. */
    private static final Pattern PHONE_PATTERN =
            Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");

    /** A time of day "HH:mm". */
    private static final Pattern TIME_OF_DAY_PATTERN =
            Pattern.compile("^([01][0-9]|2[0-3]):[0-5][0-9]$");

    private static final String DAY_START = "<day>";
    private static final String DAY_END = "</day>";

    /**
     * Adds the icon time as a query parameter, so a changed avatar is not served from an image
     * cache under its old URL.
     */
    public static String toFullUrl(String url, long iconTime) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "t=" + iconTime;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * The robot's task list is a JSON array of {id, time, title, content, seq}. Alarms carry
     * "HH:mm:ss<day>WEEK</day><repeat>true</repeat>" in seq; every other item is a reminder
     * whose time is the due time in epoch milliseconds.
     */
    public static List<Reminder> parseReminders(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Reminder> reminders = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (isAlarmSeq(item.optString("seq"))) {
                continue;
            }
            Reminder reminder = new Reminder();
            reminder.setId(item.optInt("id"));
            reminder.setTitle(item.optString("title"));
            reminder.setContent(item.optString("content"));
            reminder.setSettime(item.optString("time"));
            reminder.setTime(item.optLong("time"));
            reminders.add(reminder);
        }
        return reminders;
    }

    /**
     * Picks the alarms out of the robot's task list (see parseReminders). settime becomes the
     * "HH:mm:ss" before the day tag and week the comma-separated days inside it.
     */
    public static List<Alarm> parseAlarms(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Alarm> alarms = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            String seq = item.optString("seq");
            if (!isAlarmSeq(seq)) {
                continue;
            }
            int dayStart = seq.indexOf(DAY_START);
            int dayEnd = seq.indexOf(DAY_END, dayStart);
            Alarm alarm = new Alarm();
            alarm.setId(item.optInt("id"));
            alarm.setTitle(item.optString("title"));
            alarm.setContent(item.optString("content"));
            alarm.setSettime(seq.substring(0, dayStart));
            alarm.setWeek(dayEnd < 0 ? seq.substring(dayStart + DAY_START.length())
                    : seq.substring(dayStart + DAY_START.length(), dayEnd));
            alarms.add(alarm);
        }
        return alarms;
    }

    /**
     * A reminder's settime is its due time in epoch milliseconds; it is valid while still ahead.
     */
    public static boolean isReminderTimeValid(String settime) {
        if (TextUtils.isEmpty(settime)) {
            return false;
        }
        try {
            return Long.parseLong(settime.trim()) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An alarm repeats weekly, so any well-formed time of day still lies ahead. settime must be
     * "HH:mm", because the seconds ":00" are added when the alarm is sent to the robot.
     */
    public static boolean isAlarmTimeValid(String settime) {
        return settime != null && TIME_OF_DAY_PATTERN.matcher(settime.trim()).matches();
    }

    private static boolean isAlarmSeq(String seq) {
        return seq != null && seq.contains(DAY_START);
    }
}
