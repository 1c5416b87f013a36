/*
 * Fills a ListView with alarm rows, or with a single inflated placeholder row when the alarm list
 * is empty. getCount, getItemViewType and getView all branch on alarms.isEmpty(), so the
 * placeholder from setEmptyView appears only when the list is empty and a placeholder has been
 * set. Each alarm row parses the alarm's time string into a Calendar and reformats it as
 * zero-padded HH:mm:ss. It also fills a weekday strip from the comma-separated week string and
 * shows either the title or a shortened content text. Click and long-click listeners registered
 * before binding receive the alarm of the tapped row.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarix.robot.entity.Alarm;
import com.rallarix.rs10.view.WeekChooseLinearlayout;
import com.rallarix.y10.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list: getView binds only entries that are Alarm instances, and setNewData replaces the
     * reference without copying it.
     */
    private List alarms;
    /**
     * Created lazily on the first getView call, from the adapter's context.
     */
    LayoutInflater inflater = null;

    public AlarmAdapter(Context context, List alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    public interface OnAlarmClickListener {
        void onAlarmClick(Alarm alarm);
    }

    public interface OnAlarmLongClickListener {
        void onAlarmLongClick(Alarm alarm);
    }

    private OnAlarmClickListener clickListener;
    private OnAlarmLongClickListener longClickListener;
    private View emptyView;

    public void setClickListener(OnAlarmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnAlarmLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The layout is shown as the only row while there is no alarm.
     */
    public void setEmptyView(int layoutId, ViewGroup parent) {
        emptyView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        notifyDataSetChanged();
    }

    public void setNewData(List<Alarm> data) {
        alarms = data;
        notifyDataSetChanged();
    }

    public List<Alarm> getData() {
        return alarms;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the placeholder row and type 0 an alarm row, matching getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return alarms.isEmpty() ? 1 : 0;
    }

    @Override
    public int getCount() {
        // An empty list with no placeholder gives 0 rows, so getView never reaches the empty
        // branch without emptyView set.
        return alarms.isEmpty() && emptyView != null ? 1 : alarms.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // In the empty case the only row requested is position 0, and the placeholder view is
        // returned as it is rather than recycled.
        if (alarms.isEmpty()) {
            return emptyView;
        }
        AlarmViewHolder holder = null;
        Calendar cal = Calendar.getInstance();
        if (alarms.get(position) instanceof Alarm) {
            // A new row view gets a fresh holder, while a recycled one carries the holder stored
            // in its tag at the end of this method.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_adapter_alarm, null);
                holder = new AlarmViewHolder();
            } else {
                holder = (AlarmViewHolder) convertView.getTag();
            }

            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.weekView = (WeekChooseLinearlayout) convertView.findViewById(R.id.wcll);

            // Final so that the click handlers below report the alarm of this binding.
            final Alarm thisAlarm = (Alarm) alarms.get(position);
            if (clickListener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onAlarmClick(thisAlarm);
                    }
                });
            }
            if (longClickListener != null) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.onAlarmLongClick(thisAlarm);
                        return true;
                    }
                });
            }
            // If the time string fails to parse, the stack trace is printed and cal keeps the
            // current time from Calendar.getInstance(), so the row shows the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            try {
                cal.setTime(sdf.parse(thisAlarm.getSettime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.e("AlarmAdapter", "week:" + thisAlarm.getWeek());
            String[] weekDatas = thisAlarm.getWeek().split(",");
            // Cleared first because a recycled row still holds the weekday views of its previous
            // alarm.
            holder.weekView.removeAllViews();
            // Exactly 7 comma-separated entries are shown as every day; any other count, e.g.
            // "1,3,5" giving 3 entries, goes to setWeeks.
            if (weekDatas == null || weekDatas.length != 7) {
                holder.weekView.setWeeks(weekDatas, true);
            } else {
                holder.weekView.setEveryDay();
            }

            String hour;
            String minute;
            String second;

            // Each field is padded to two digits, so 7:05:09 becomes "07", "05" and "09" and shows
            // as "07:05:09"; hour 0 gives "00".
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                    hour = "00";
                } else {
                    hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
                }
            } else {
                hour = cal.get(Calendar.HOUR_OF_DAY) + "";
            }
            if (cal.get(Calendar.MINUTE) < 10) {
                minute = "0" + cal.get(Calendar.MINUTE);
            } else {
                minute = cal.get(Calendar.MINUTE) + "";
            }
            if (cal.get(Calendar.SECOND) < 10) {
                second = "0" + cal.get(Calendar.SECOND);
            } else {
                second = cal.get(Calendar.SECOND) + "";
            }

            holder.timeView.setText(hour + ":" + minute + ":" + second);

            // A non-empty title is shown in the task title color; otherwise the content is shown
            // in the event color.
            if (!TextUtils.isEmpty(thisAlarm.getTitle())) {
                String title = thisAlarm.getTitle();
                holder.titleView.setText(title);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.task_item_title));
            } else {
                String content = thisAlarm.getContent();
                // Content longer than 15 characters is cut to its first 14 plus "...", so a
                // 20-character text shows 14 characters and the ellipsis, while exactly 15
                // characters are shown whole.
                if (content.length() > 15) {
                    holder.titleView.setText(content.substring(0, 14) + "...");
                } else {
                    holder.titleView.setText(content);
                }
                holder.titleView.setTextColor(context.getResources().getColor(R.color.event_alarm_text_color));
            }
        }

        // holder stays null only when the entry is not an Alarm, and in that case convertView is
        // returned unchanged.
        if (holder != null) {
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Caches the three views of a row; getView still looks them up again on each bind.
     */
    class AlarmViewHolder {
        private TextView timeView;
        private TextView titleView;
        private WeekChooseLinearlayout weekView;
    }
}
