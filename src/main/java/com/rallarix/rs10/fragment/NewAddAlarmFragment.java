/*
 * Edits an alarm's time, title and repeat weekdays and saves it through SDKhelper. onCreateView
 * reads the "state" extra from the hosting activity's intent and either loads an existing Alarm
 * from the "task" extra or starts a new one. The host passes time and title in through the
 * TaskFormListener callbacks, and weekdays come back from ChooseWeekActivity. week holds the
 * chosen days as comma-separated numbers from 1 (Monday) to 7 (Sunday). onSave checks the form,
 * fills the Alarm and finishes the activity once the request succeeds.
 */
package com.rallarix.rs10.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.AddTaskActivity;
import com.rallarix.rs10.activity.ChooseWeekActivity;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.view.SwitchButton;
import com.rallarix.y10.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewAddAlarmFragment extends Fragment implements View.OnClickListener, AddTaskActivity.TaskFormListener{
	private TextView timeView, weekView, titleView;
	private SwitchButton alwaysSwitch;
	/**
	 * Compared with AppConstants.updateTaskAction to choose between updating and adding; it is
	 * read once in onCreateView.
	 */
	private String state;
	private int index;
	/**
	 * Holds the chosen hour and minute; onTimeSet writes it and onSave compares it with the
	 * current time.
	 */
	private Calendar calendar;
	private String week;
	private Alarm alarm;

	/**
	 * Maps one day number to its localized name; anything other than "1" to "7" gives an empty
	 * string.
	 */
	private String weekDayName(String weekDay){
			if(weekDay.equals("1")){
				return getString(R.string.monday);
			} else if(weekDay.equals("2")){
				return getString(R.string.tuesday);
			} else if(weekDay.equals("3")){
				return getString(R.string.wednesday);
			} else if(weekDay.equals("4")){
				return getString(R.string.thursday);
			} else if(weekDay.equals("5")){
				return getString(R.string.friday);
			} else if(weekDay.equals("6")){
				return getString(R.string.saturday);
			} else if(weekDay.equals("7")){
				return getString(R.string.sunday);
			} else return "";
	}

	/**
	 * Joins the day names, each followed by a space, so "1,3" shows the Monday and Wednesday names
	 * with a trailing space; the local week shadows the field inside this method.
	 */
	private void showWeekText(){
		String[] ar = week.split(",");
		String week = "";
		for (String s : ar) {
			week = week + weekDayName(s) + " ";
		}
		weekView.setText(week);
	}

	/**
	 * Index i stands for day i+1, so "1,3" sets ret[0] and ret[2]. Any part that is not a number
	 * from 1 to 7 throws, and that includes the single empty part produced by an empty string.
	 */
	private boolean[] getWeekFlags() {
		boolean[] ret = new boolean[7];
		String ar[] = week.split(",");
		for(int i=0; i<ar.length; i++) {
			ret[Integer.parseInt(ar[i])-1] = true;
		}
		return ret;
	}

	/**
	 * Afterwards week is never empty because it falls back to Monday, which keeps getWeekFlags
	 * from failing on an empty value.
	 */
	private void refreshWeekView(){
		if(TextUtils.isEmpty(week)){
			setDefaultWeek();
		} else {
			showWeekText();
		}
	}

	private void setDefaultWeek() {
    week = "1";
    weekView.setText(getString(R.string.monday));
  }

	@Override
	public void onSave() {
		String alarmTitle = titleView.getText().toString().trim();
		if (TextUtils.isEmpty(timeView.getText().toString())){
			Toast.makeText(getActivity(), getActivity().getString(R.string.choose_time), 0).show();
		} else if (TextUtils.isEmpty(titleView.getText().toString())){
			Toast.makeText(getActivity(), getActivity().getString(R.string.input_title), 0).show();
		} else {
			// ret: at least one weekday is chosen; legal: the alarm time is still ahead in this week
			boolean ret = false;
			boolean legal = true;
			boolean[] flags = getWeekFlags();
			Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one and moving Sunday from
			// 0 to 7 gives Monday=1 to Sunday=7, matching week; for example Wednesday's 4 becomes
			// 3.
			int today = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (today == 0) {
				today = 7;
			}
			for (int i = 0; i < flags.length; i++) {
				// ret turns true as soon as any weekday flag is set, and it stays true.
				if(ret || flags[i]) {
					ret = true;
				}
				if (flags[i]) {
					if ((i + 1) < today) {
						legal = false;
						continue;
					}
					if ((i + 1) == today) {
						if(calendar.get(Calendar.HOUR_OF_DAY) < cal.get(Calendar.HOUR_OF_DAY)) {
							legal = false;
							continue;
						}
						if(calendar.get(Calendar.HOUR_OF_DAY) == cal.get(Calendar.HOUR_OF_DAY)
								&& calendar.get(Calendar.MINUTE) <= cal.get(Calendar.MINUTE)) {
							legal = false;
							continue;
						}
						if(!legal) {
							continue;
						}
						legal = true;
						continue;
					}
					if(!legal) {
						continue;
					}
					legal = true;
				}
			}
			if(!ret) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.choose_week), 0).show();
			}else {
				// The time is stored as the displayed "HH:mm" text.
				alarm.setWeek(week);
				alarm.setTitle(alarmTitle);
				alarm.setSettime(timeView.getText().toString());

				// Captured once so that the callbacks use the same activity for their toast and
				// finish.
				final Activity activity = getActivity();
				if (state.equals(AppConstants.updateTaskAction)) {

					SDKhelper.getInstance().updateAlarm(alarm, new RequestCallback() {
						@Override
						public void onFail(int code, String message) {
							Toast.makeText(activity, activity.getString(R.string.save_fail), 0).show();
						}

						@Override
						public void onResponse(Object object) {
							activity.finish();
						}

					});

				} else {

					SDKhelper.getInstance().addAlarm(alarm, new RequestCallback() {
						@Override
						public void onFail(int code, String message) {
							Toast.makeText(activity, activity.getString(R.string.save_fail), 0).show();
						}

						@Override
						public void onResponse(Object object) {
							activity.finish();
						}

					});

				}
			}

		}
	}

	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		// Updates the stored calendar so onSave's same-day comparison sees the new time; for
		// example 7 and 5 display as "07:05".
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		String hour, min;
		if(hourOfDay < 10) {
			hour = "0" + hourOfDay;
		} else {
			hour = hourOfDay + "";
		}
		if(minute < 10) {
			min = "0" + minute;
		} else {
			min = minute + "";
		}
		timeView.setText(hour + ":" + min);
	}

	@Override
	public void onDateSet(int year, int month, int day) {

	}

	@Override
	public void onTitleSet(String title) {
    titleView.setText(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen days are read from "choosed_week_result" only when the result code is 0.
		// refreshWeekView then restores Monday if that value is missing or empty.
		if (resultCode == 0){
			week = data.getStringExtra("choosed_week_result");
			refreshWeekView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_week:
				Intent intent = new Intent(getActivity(), ChooseWeekActivity.class);
				intent.putExtra("choosed_week", week);
				startActivityForResult(intent, 1);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_alarm, null);
		// Requires that the hosting activity was started with extras holding "state".
		state = getActivity().getIntent().getExtras().getString("state");
		Log.i("state", state);

		timeView = (TextView) view.findViewById(R.id.tv_alarm_time);
		weekView = (TextView) view.findViewById(R.id.tv_week);
		titleView = (TextView) view.findViewById(R.id.tv_alarm_title);
		alwaysSwitch = (SwitchButton) view.findViewById(R.id.isaways_setting);
		view.findViewById(R.id.rl_week).setOnClickListener(this);
		if (state.equals(AppConstants.updateTaskAction)){
			alarm = getActivity().getIntent().getParcelableExtra("task");
			titleView.setText(alarm.getTitle());
			calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			try {
				// If parsing fails, the calendar keeps the current time and the alarm is shown
				// with that time.
				calendar.setTime(format.parse(alarm.getSettime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Zero-pads hour and minute into "HH:mm"; for example 9 and 5 give "09:05".
			if(calendar.get(Calendar.HOUR_OF_DAY) >= 10 && calendar.get(Calendar.MINUTE) >= 10) {
				timeView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
			} else if(calendar.get(Calendar.HOUR_OF_DAY) < 10 && calendar.get(Calendar.MINUTE) >= 10) {
				timeView.setText("0" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
			} else if(calendar.get(Calendar.HOUR_OF_DAY) >= 10 && calendar.get(Calendar.MINUTE) < 10) {
				timeView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
			} else {
				timeView.setText("0" + calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
			}
			week = alarm.getWeek();
			index = getActivity().getIntent().getExtras().getInt("index");
		} else {
			// A new Alarm leaves week unset, so the refreshWeekView call below defaults it to
			// Monday.
			alarm = new Alarm();
			calendar = Calendar.getInstance();
		}
		refreshWeekView();
		return view;
	}
}
