package com.rallarix.rs10.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseWeekActivity extends SimpleBaseActivity implements View.OnClickListener{

	private ListView listView;
	
	/**
	 * dayNames数组的下标 0,1,2,3,4,5,6表示星期一到星期日
	 * */
	private List<String> dayNames;
	/**
	 * selectedDays数组的下标 0,1,2,3,4,5,6表示星期一到星期日
	 */
	private List<Boolean> selectedDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_week);
		listView = (ListView) this.findViewById(R.id.lv);
		// May be null or empty; parseSelectedDays treats both as no day selected.
		String selectedWeeks = this.getIntent().getStringExtra("choosed_week");
		// Both lists must hold seven entries before the adapter is built: getCount uses the size
		// of selectedDays while getView indexes dayNames.
		initDayNames();
		parseSelectedDays(selectedWeeks);

		WeekAdapter adapter = new WeekAdapter();
		listView.setAdapter(adapter);
		this.findViewById(R.id.tv_back).setOnClickListener(this);
	}

	private void initDayNames() {
		dayNames = new ArrayList<String>();
		dayNames.add(getString(R.string.monday));
		dayNames.add(getString(R.string.tuesday));
		dayNames.add(getString(R.string.wednesday));
		dayNames.add(getString(R.string.thursday));
		dayNames.add(getString(R.string.friday));
		dayNames.add(getString(R.string.saturday));
		dayNames.add(getString(R.string.sunday));
	}

	/**
	 * 判断是不是在字符串数组里
	 * */
	private boolean containsDay(String[] arr, int targetValue) {
		// Compares as strings, so a token must match exactly: " 3" or "03" does not count as day
		// 3.
		boolean flag = false;
		if (arr == null || arr.length == 0) {
			return flag;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(targetValue+"")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Example: with Monday, Wednesday and Sunday selected the loop builds "1,3,7,", and the
	 * trailing comma is then cut to give "1,3,7". With nothing selected the result stays empty.
	 */
	private String buildSelectedWeeks(){
		String weeks = "";
		for (int i = 0; i < 7; i++) {
			if (selectedDays.get(i)) {
				weeks += (i + 1) + ",";
			}
		}
		if (!TextUtils.isEmpty(weeks)) {
			weeks = weeks.substring(0, weeks.length() - 1);
		}
		return weeks;
	}
	
	/**
	 * 计算每一天是不是被选中 比如： values = 1,2,3,4,5 表示星期一到星期五 星期六和星期天没有选中
	 * */
	public void parseSelectedDays(String values) {
		// Always fills seven entries, from Monday to Sunday. Example: "1,2,3,4,5" gives true at
		// indexes 0 to 4 and false at 5 and 6; numbers outside 1 to 7 are ignored.
		selectedDays = new ArrayList<Boolean>();
		if (!TextUtils.isEmpty(values)) {
			String[] arr = values.split(",");
			// Input made only of commas, such as ",,", lands here: split drops the trailing empty
			// strings and returns an empty array.
			if (arr == null || arr.length == 0) {
				for (int i = 0; i < 7; i++) {
					selectedDays.add(i, false);
				}
			} else {
				for (int i = 1; i < 1 + 7; i++) {
					if (containsDay(arr, i)) {
						selectedDays.add(i - 1, true);
					} else {
						selectedDays.add(i - 1, false);
					}
				}
			}
		} else {
			for (int i = 0; i < 7; i++) {
				selectedDays.add(i, false);
			}
		}
	}

	private class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedDays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WeekViewHolder viewHolder = null;
			// Each row view is inflated once and then reused; the holder stored in its tag saves
			// repeating the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseWeekActivity.this).inflate(
						R.layout.item_choose_week, null);
				viewHolder = new WeekViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv);
				viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WeekViewHolder) convertView.getTag();
			}
			viewHolder.labelView.setText(dayNames.get(position));
			
			// A checked day shows the g mipmap as its background, and an unchecked day shows the
			// shape_cb_bg drawable.
			viewHolder.iconView.setBackground(selectedDays.get(position)?getResources().getDrawable(R.mipmap.g):getResources().getDrawable(R.drawable.shape_cb_bg));
			// A new listener is set on every getView call, so the captured position matches the
			// day now shown in a reused row.
			viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the shared list in place and repaints only the tapped row's icon
					// instead of refreshing the whole list.
					selectedDays.set(position, !selectedDays.get(position));
					v.findViewById(R.id.iv).setBackground(selectedDays.get(position)?getResources().getDrawable(R.mipmap.g):getResources().getDrawable(R.drawable.shape_cb_bg));
				}
			});
			return convertView;
		}
	}

	class WeekViewHolder {
		private ImageView iconView;
		private TextView labelView;
		private RelativeLayout rootView;
	}
	
	public void back(){
		Intent intent = new Intent();
        intent.putExtra("choosed_week_result", buildSelectedWeeks());
        // Result code 0 is the value of RESULT_CANCELED, so the chosen days reach the caller only
        // through the extra.
        setResult(0, intent);
        finish();
	}
	

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		back();
	}

}
