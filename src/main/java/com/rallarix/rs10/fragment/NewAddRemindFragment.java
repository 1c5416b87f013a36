/*
 * Edits a reminder's date, time, title and content and saves it through SDKhelper. onCreateView
 * reads "state" from the hosting activity's intent. It either loads a Reminder from the "task"
 * extra, whose settime holds epoch milliseconds as text, or starts a new one. The host passes
 * date, time and title in through the TaskFormListener callbacks, and the date and time callbacks
 * write into the shared calendar. onSave checks the form, turns calendar back into a millisecond
 * string and finishes the activity when the request succeeds.
 */
package com.rallarix.rs10.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.AddTaskActivity;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.view.AnimatedDialog;
import com.rallarix.rs10.view.ModifyNameDialog;
import com.rallarix.y10.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewAddRemindFragment extends Fragment implements View.OnClickListener, AddTaskActivity.TaskFormListener{

	private TextView dateView, timeView, contentView, titleView;
	private Reminder reminder;
	private String state;
	private int index;
	private Calendar calendar;
	/**
	 * Kept in a field so that the dialog's save listener can dismiss it.
	 */
	private ModifyNameDialog contentDialog;
	
	/**
	 * dateSet and timeSet record whether the user picked a date or a time; in add mode onSave
	 * needs at least one of them.
	 */
	boolean dateSet = false;
	boolean timeSet = false;
	
	AnimatedDialog pickerDialog = null;

	@Override
	public void onSave() {
		String remindContent = contentView.getText().toString().trim();
		String remindTitle = titleView.getText().toString().trim();
		// This blocks only when title and content are both empty, and it then prompts for content,
		// because the inner check is always true here; either field alone is enough to continue.
		if(TextUtils.isEmpty(remindContent) && TextUtils.isEmpty(remindTitle)){
			if(TextUtils.isEmpty(remindContent)){
				Toast.makeText(getActivity(), getActivity().getString(R.string.input_remind_content), 0).show();
			}else{
				Toast.makeText(getActivity(), getActivity().getString(R.string.input_title), 0).show();
			}
		}
		else if(state.equals(AppConstants.addTaskAction) && !dateSet && !timeSet){
			// Without a picked date or time the calendar still holds the moment the fragment was
			// created, which has already passed.
			Toast.makeText(getActivity(), getActivity().getString(R.string.choose_time), 0).show();
		}
		else if(calendar.getTimeInMillis() < System.currentTimeMillis()){
			// Rejects any moment earlier than now, and this applies to updates too, so an old
			// reminder must be moved forward before it can be saved.
			Toast.makeText(getActivity(), getActivity().getString(R.string.time_illegal), 0).show();
		}
		else{

			// Formatting to whole seconds and parsing back drops the millisecond part, so a
			// calendar ending in 987 ms is stored as a value ending in 000. The result is saved as
			// a decimal string, the form that onCreateView reads with Long.parseLong.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTimeInMillis());
			reminder.setSettime(date);
			reminder.setTitle(remindTitle);
			reminder.setContent(remindContent);

			try {
				Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reminder.getSettime());
				reminder.setSettime(d.getTime()+"");

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Captured once so that the callbacks use the same activity for their toast and
			// finish.
			final Activity activity = getActivity();
			if (state.equals(AppConstants.updateTaskAction)) {

				SDKhelper.getInstance().updateReminder(reminder, new RequestCallback() {
					@Override
					public void onFail(int code, String message) {
						Toast.makeText(activity, activity.getString(R.string.save_fail), 0).show();
					}

					@Override
					public void onResponse(Object object) {
						activity.finish();
					}
				});

			}else {

				SDKhelper.getInstance().addReminder(reminder, new RequestCallback() {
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



	@Override
	public void onTimeSet(int hourOfDay, int minute) {
		// Keeps the chosen date and sets the seconds to zero.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
		String hour, min;
		if(hourOfDay < 10) {
			// Pads single-digit hours, so 0 gives "00" and 7 gives "07". The final setText with
			// hour and min replaces the text written in the minute branch; for example 7 and 5 end
			// as "07:05".
			hour = ((hourOfDay == 0)?"00":("0" + hourOfDay));
		} else{
			hour = hourOfDay + "";
		}
		if (calendar.get(Calendar.MINUTE) < 10){
			min = "0" + minute;
			timeView.setText(hourOfDay + ":0" + minute);
		} else {
			min = minute + "";
			timeView.setText(hourOfDay + ":" + min);
		}
		timeView.setText(hour + ":" + min);
		timeSet = true;
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		// month is zero-based as in Calendar, so the shown month is month+1 and month < 9 covers
		// shown months 1 to 9; for example 8 becomes "09".
		calendar.set(year, month, day);
		dateSet = true;
		String month1;
		if(month < 9) {
			month1 = "0" + (month + 1);
		} else {
			month1 = (month + 1) + "";
		}
		String day1;
		if(day < 10) {
			day1 = "0" + day;
		} else {
			day1 = day + "";
		}
		// Joins the parts with localized year, month and day suffixes.
		dateView.setText(year + getActivity().getString(R.string.year) + month1 + getActivity().getString(R.string.month) + day1 + getActivity().getString(R.string.day));
	}

	@Override
	public void onTitleSet(String title) {
    titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_content:
				// Opens an edit dialog prefilled with the current content. Saving writes the
				// entered text back, and an empty entry clears the field.
				contentDialog = new ModifyNameDialog(getActivity(), new ModifyNameDialog.NameSaveListener() {
					@Override
					public void onSave(String content) {
						if(TextUtils.isEmpty(content)){
							contentView.setText("");
						}else{
							contentView.setText(content);
						}
				    contentDialog.dismiss();
					}
				}, contentView.getText().toString());
				contentDialog.setTitleText(getString(R.string.remind_content));
				contentDialog.show();
				break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_reminder, null);
		state = getActivity().getIntent().getExtras().getString("state");
		dateView = (TextView) view.findViewById(R.id.tv_remind_date);
		timeView = (TextView) view.findViewById(R.id.tv_remind_time);
		contentView = (TextView) view.findViewById(R.id.tv_remind_content);
		titleView = (TextView) view.findViewById(R.id.tv_remind_title);
		((RelativeLayout) view.findViewById(R.id.rl_content)).setOnClickListener(this);
		if (state.equals(AppConstants.updateTaskAction)){
			reminder  = getActivity().getIntent().getParcelableExtra("task");
			calendar = Calendar.getInstance();
			// Requires settime to be a decimal millisecond string, as onSave stores it; any other
			// text throws NumberFormatException.
			calendar.setTimeInMillis(Long.parseLong(reminder.getSettime()));
			titleView.setText(reminder.getTitle());
			// Zero-pads the month (stored zero-based, shown plus one) and the day; for example
			// MONTH 8 and day 3 show as 09 and 03.
			if(calendar.get(Calendar.MONTH) >= 9 && calendar.get(Calendar.DAY_OF_MONTH) >= 10) {
				dateView.setText(calendar.get(Calendar.YEAR) + getActivity().getString(R.string.year) + (calendar.get(Calendar.MONTH) + 1) + getActivity().getString(R.string.month) + calendar.get(Calendar.DAY_OF_MONTH) + getActivity().getString(R.string.day));
			} else if(calendar.get(Calendar.MONTH) >= 9 && calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				dateView.setText(calendar.get(Calendar.YEAR) + getActivity().getString(R.string.year) + (calendar.get(Calendar.MONTH) + 1) + getActivity().getString(R.string.month) + "0" + calendar.get(Calendar.DAY_OF_MONTH) + getActivity().getString(R.string.day));
			} else if(calendar.get(Calendar.MONTH) < 9 && calendar.get(Calendar.DAY_OF_MONTH) >= 10) {
				dateView.setText(calendar.get(Calendar.YEAR) + getActivity().getString(R.string.year) + "0" + (calendar.get(Calendar.MONTH) + 1) + getActivity().getString(R.string.month)  + calendar.get(Calendar.DAY_OF_MONTH) + getActivity().getString(R.string.day));
			} else {
				dateView.setText(calendar.get(Calendar.YEAR) + getActivity().getString(R.string.year) + "0" + (calendar.get(Calendar.MONTH) + 1) + getActivity().getString(R.string.month) + "0" + calendar.get(Calendar.DAY_OF_MONTH) + getActivity().getString(R.string.day));
			}
			// Applies the same zero-padding to hour and minute, giving "HH:mm".
			if(calendar.get(Calendar.HOUR_OF_DAY) >= 10 && calendar.get(Calendar.MINUTE) >= 10) {
				timeView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
			} else if(calendar.get(Calendar.HOUR_OF_DAY) < 10 && calendar.get(Calendar.MINUTE) >= 10) {
				timeView.setText("0" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
			} else if(calendar.get(Calendar.HOUR_OF_DAY) >= 10 && calendar.get(Calendar.MINUTE) < 10) {
				timeView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
			} else {
				timeView.setText("0" + calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
			}
			contentView.setText(reminder.getContent() + "");
			index = getActivity().getIntent().getExtras().getInt("index");
			// Marks both as chosen because the loaded reminder already has a date and time.
			timeSet = true;
			dateSet = true;
		} else {
			reminder = new Reminder();
			calendar = Calendar.getInstance();
		}
		return view;
	}
}
