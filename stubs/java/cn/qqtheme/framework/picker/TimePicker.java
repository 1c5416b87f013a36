// Stand-in for AndroidPicker (cn.qqtheme.framework) TimePicker. show() shows a dialog with 24-hour hour / minute wheels limited to the range; OK hands the chosen time to the
// OnTimePickListener as zero-padded strings. The styling setters are kept but change nothing.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker {

    /** OnTimePickListener: called with the chosen hour and minute. */
    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity activity;
    private OnTimePickListener listener;
    private int gravity = Gravity.BOTTOM;
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;

    /** mode: 3 is 24-hour, the only mode the app uses. */
    public TimePicker(Activity activity, int mode) {
        // The mode argument is never read here, so the wheels always run 0-23 hours whatever mode
        // is passed, while the library builds a 12-hour picker for its 12-hour mode.
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /** Range start (hour, minute). */
    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    /** Range end (hour, minute). */
    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /** Selected time (hour, minute). */
    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    /** Time-picked listener. */
    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    /** Gravity of the dialog window. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void a(int px) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }

    public void e(boolean value) {
    }

    public void b(int color) {
    }

    public void e(int color) {
    }

    public void f(int selectedColor, int normalColor) {
    }

    public void g(int color) {
    }

    public void h(int color) {
    }

    public void i(int color) {
    }

    public void show() {
        final NumberPicker hour = wheel();
        final NumberPicker minute = wheel();
        hour.setMinValue(startHour);
        hour.setMaxValue(Math.max(startHour, endHour));
        hour.setValue(clamp(selectedHour, hour.getMinValue(), hour.getMaxValue()));
        minute.setMaxValue(59);
        minute.setValue(selectedMinute);
        hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit(hour, minute);
            }
        });
        limit(hour, minute);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(hour, lp);
        row.addView(minute, new LinearLayout.LayoutParams(lp));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectedHour = hour.getValue();
                        selectedMinute = minute.getValue();
                        if (listener != null) {
                            listener.onTimePicked(pad(selectedHour), pad(selectedMinute));
                        }
                    }
                })
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        dialog.show();
    }

    /** Keeps the minute inside the range for the first and last hour. */
    private void limit(NumberPicker hour, NumberPicker minute) {
        int h = hour.getValue();
        int min = h == startHour ? startMinute : 0;
        int max = h == endHour ? endMinute : 59;
        int value = minute.getValue();
        minute.setMinValue(min);
        minute.setMaxValue(Math.max(min, max));
        minute.setValue(clamp(value, min, minute.getMaxValue()));
    }

    private NumberPicker wheel() {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return pad(value);
            }
        });
        return picker;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
