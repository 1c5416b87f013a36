/*
 * Lists reminders, each row showing its title, its set time as year.month.day hour:minute and its
 * content cut to a short preview. Taps and long presses are forwarded to a ReminderActionListener.
 * When the list is empty, a single row holding the inflated empty view takes its place, which is
 * why there are two view types. The list can be swapped with setNewData. A context may be omitted,
 * in which case rows are inflated from the parent's context.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarix.robot.entity.Reminder;
import com.rallarix.y10.R;

import java.util.Calendar;
import java.util.List;

public class ReminderAdapter extends BaseAdapter {
    private Context context;
    /**
     * A raw list; getView only fills rows whose item is a Reminder.
     */
    private List reminders;
    LayoutInflater inflater = null;

    public ReminderAdapter(Context cxt, List list) {
        context = cxt;
        reminders = list;
    }

    public interface ReminderActionListener {
        void onReminderClick(Reminder reminder);

        void onReminderDelete(Reminder reminder);
    }

    private ReminderActionListener listener;
    private View emptyView;

    public ReminderAdapter(List list) {
        this(null, list);
    }

    public void setListener(ReminderActionListener listener) {
        this.listener = listener;
    }

    /**
     * The layout is shown as the only row while there is no reminder.
     */
    public void setEmptyView(int layoutId, ViewGroup parent) {
        emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        notifyDataSetChanged();
    }

    public void setNewData(List<Reminder> data) {
        reminders = data;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the empty-view row and type 0 a reminder row, so recycled reminder rows are
        // not reused for the empty row.
        return reminders.isEmpty() ? 1 : 0;
    }

    @Override
    public int getCount() {
        // With no reminders, the count is 1 only when an empty view was set, and 0 otherwise.
        return reminders.isEmpty() && emptyView != null ? 1 : reminders.size();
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
        if (reminders.isEmpty()) {
            return emptyView;
        }
        ReminderViewHolder holder = null;
        if (inflater == null) {
            // Falls back to the parent's context when the adapter was built through the
            // one-argument constructor.
            inflater = LayoutInflater.from(context == null ? parent.getContext() : context);
        }
        Calendar c = Calendar.getInstance();
        if (reminders.get(position) instanceof Reminder) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_adapter_event_reminder, null);
                holder = new ReminderViewHolder();
            } else {
                holder = (ReminderViewHolder) convertView.getTag();
            }
            // Child views are looked up on every bind, so a fresh holder is filled here and then
            // stored as the tag at the end.
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView.findViewById(R.id.contenttask);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            // getSettime() holds epoch milliseconds as a decimal string; Long.parseLong throws if
            // it is not a number.
            c.setTimeInMillis(Long.parseLong(((Reminder) reminders.get(position)).getSettime()));
            String year = c.get(Calendar.YEAR) + "";
            // Calendar months start at 0, so index 2 gives "03" and index 10 gives "11". Day, hour
            // and minute are padded to two digits the same way; for example, hour 0 gives "00" and
            // minute 7 gives "07".
            String month = c.get(Calendar.MONTH) < 9 ? "0" + (c.get(Calendar.MONTH) + 1) : c.get(Calendar.MONTH) + 1 + "";
            String day = c.get(Calendar.DATE) < 10 ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE) + "";
            String h = c.get(Calendar.HOUR_OF_DAY) < 10 ? c.get(Calendar.HOUR_OF_DAY) == 0?"00":"0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY) + "";
            String min = c.get(Calendar.MINUTE) < 10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE) + "";
            // An empty title clears the text, so a recycled row does not keep its previous title.
            if (!TextUtils.isEmpty(((Reminder) reminders.get(position)).getTitle())) {
                holder.titleView.setText(((Reminder) reminders.get(position)).getTitle());
            } else {
                holder.titleView.setText("");
            }
            holder.timeView.setText(year + "." + month + "." + day + " " + h + ":" + min);
            final Reminder reminder = (Reminder) reminders.get(position);
            if (listener != null) {
                // A tap edits the reminder, a long press deletes it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReminderClick(reminder);
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onReminderDelete(reminder);
                        return true;
                    }
                });
            }
            String content = ((Reminder) reminders.get(position)).getContent();
            // Content longer than 15 characters keeps its first 14 and gains "...", so a
            // 20-character text shows as 17 characters.
            if (content.length()>15){
                content = content.substring(0,14)+"...";
                holder.contentView.setText(content);
            }else {
                holder.contentView.setText(content);
            }
        }
        if (holder != null) {
            convertView.setTag(holder);
        }
        return convertView;
    }

    class ReminderViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
    }
}
