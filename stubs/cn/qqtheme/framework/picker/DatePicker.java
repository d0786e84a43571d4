// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, real): year, month and day wheels within a range; the pick is reported as "yyyy", "MM", "dd".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import cn.qqtheme.framework.popup.ConfirmPopup;

public class DatePicker extends ConfirmPopup<LinearLayout> {
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear, endMonth = 12, endDay = 31;
    private int year, month, day;
    private NumberPicker yearWheel, monthWheel, dayWheel;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR) + 10;
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        if (endYear < startYear) endYear = startYear + 10;
        clampAndShow();
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        clampAndShow();
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Keeps the selection within the range and sets each wheel's bounds to what the other wheels allow. */
    private void clampAndShow() {
        year = Math.max(startYear, Math.min(endYear, year));
        int minMonth = year == startYear ? startMonth : 1, maxMonth = year == endYear ? endMonth : 12;
        month = Math.max(minMonth, Math.min(maxMonth, month));
        int minDay = year == startYear && month == startMonth ? startDay : 1;
        int maxDay = Math.min(daysIn(year, month), year == endYear && month == endMonth ? endDay : 31);
        day = Math.max(minDay, Math.min(maxDay, day));
        if (yearWheel == null) return;
        set(yearWheel, startYear, endYear, year);
        set(monthWheel, minMonth, maxMonth, month);
        set(dayWheel, minDay, maxDay, day);
    }

    private static void set(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    /**
     * The library draws its own wheel view; this stub uses the platform NumberPicker, with
     * wrap-around turned off.
     */
    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = yearWheel.getValue();
                month = monthWheel.getValue();
                day = dayWheel.getValue();
                clampAndShow();
            }
        });
        return wheel;
    }

    @Override
    protected LinearLayout makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        yearWheel = wheel();
        monthWheel = wheel();
        dayWheel = wheel();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(yearWheel, lp);
        layout.addView(monthWheel, new LinearLayout.LayoutParams(lp));
        layout.addView(dayWheel, new LinearLayout.LayoutParams(lp));
        clampAndShow();
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year), String.format(Locale.US, "%02d", month), String.format(Locale.US, "%02d", day));
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
