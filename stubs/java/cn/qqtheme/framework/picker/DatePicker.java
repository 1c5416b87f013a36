// Stand-in for AndroidPicker (cn.qqtheme.framework) DatePicker. show() shows a dialog with year / month / day wheels limited to the range; OK hands the chosen date to the
// OnYearMonthDayPickListener as zero-padded strings, month 1-12. The styling setters are kept but change nothing.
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

public class DatePicker {

    /** OnYearMonthDayPickListener: called with the chosen year, month (1-12) and day. */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private OnYearMonthDayPickListener listener;
    private int gravity = Gravity.BOTTOM;
    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2050;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    /** Range start (year, month 1-12, day). */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Range end (year, month 1-12, day). */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** Selected date (year, month 1-12, day). */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** Date-picked listener. */
    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    /** Gravity of the dialog window. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void a(boolean value) {
    }

    public void c(boolean value) {
    }

    public void d(boolean value) {
    }

    public void b(int color) {
    }

    public void e(int color) {
    }

    public void f(int px) {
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
        final NumberPicker year = wheel();
        final NumberPicker month = wheel();
        final NumberPicker day = wheel();
        setRange(year, startYear, Math.max(startYear, endYear), selectedYear);
        month.setValue(selectedMonth);
        day.setValue(selectedDay);
        NumberPicker.OnValueChangeListener relimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit(year, month, day);
            }
        };
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        limit(year, month, day);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(year, lp);
        row.addView(month, new LinearLayout.LayoutParams(lp));
        row.addView(day, new LinearLayout.LayoutParams(lp));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectedYear = year.getValue();
                        selectedMonth = month.getValue();
                        selectedDay = day.getValue();
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(selectedYear), pad(selectedMonth), pad(selectedDay));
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

    /** Keeps month and day inside the range and the month's length. */
    private void limit(NumberPicker year, NumberPicker month, NumberPicker day) {
        int y = year.getValue();
        int minMonth = y == startYear ? startMonth : 1;
        int maxMonth = y == endYear ? endMonth : 12;
        setRange(month, minMonth, Math.max(minMonth, maxMonth), month.getValue());
        int m = month.getValue();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, 1);
        int minDay = y == startYear && m == startMonth ? startDay : 1;
        int maxDay = Math.min(cal.getActualMaximum(Calendar.DAY_OF_MONTH), y == endYear && m == endMonth ? endDay : 31);
        setRange(day, minDay, Math.max(minDay, maxDay), day.getValue());
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(clamp(value, min, max));
    }

    private NumberPicker wheel() {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(31);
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
