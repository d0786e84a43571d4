// Stand-in for CalendarView 3.x (com.haibin.calendarview, real): a month grid (Sunday first) that selects a day on tap and marks scheme days with a dot.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public class CalendarView extends View {
    private static final String[] WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final int curYear, curMonth, curDay;
    private Calendar selected;
    private final HashMap<Calendar, Calendar> schemes = new HashMap<>();
    private OnDateSelectedListener dateSelectedListener;
    private OnYearChangeListener yearChangeListener;
    private boolean weekMode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        selected = make(curYear, curMonth, curDay);
    }

    private static Calendar make(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Like the library, a new listener is told at once which day is selected. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
        if (listener != null) listener.onDateSelected(selected, false);
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setSchemeDate(List<Calendar> dates) {
        schemes.clear();
        if (dates != null) for (Calendar c : dates) schemes.put(c, c);
        invalidate();
    }

    public void scrollToCurrent() {
        select(make(curYear, curMonth, curDay), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(make(year, month, day), false);
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        requestLayout();
        invalidate();
    }

    private void select(Calendar c, boolean isClick) {
        int oldYear = selected.getYear();
        selected = c;
        requestLayout();
        invalidate();
        if (yearChangeListener != null && oldYear != c.getYear()) yearChangeListener.onYearChange(c.getYear());
        if (dateSelectedListener != null) dateSelectedListener.onDateSelected(c, isClick);
    }

    private int firstWeekday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return (firstWeekday() + daysInMonth() + 6) / 7;
    }

    /** The first grid row shown: all rows, or only the selected day's week in week mode. */
    private int firstRow() {
        return weekMode ? (firstWeekday() + selected.getDay() - 1) / 7 : 0;
    }

    private float cellHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int shown = weekMode ? 1 : rows();
        int height = (int) (cellHeight() * (shown + 0.6f));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = cellHeight(), header = cellH * 0.6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cellW * (i + 0.5f), header * 0.7f, paint);
        paint.setTextSize(15 * density);
        int first = firstWeekday(), days = daysInMonth(), row0 = firstRow(), shown = weekMode ? 1 : rows();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1, row = cell / 7 - row0;
            // Cells before the first and after the last day stay blank, and taps there do nothing,
            // while the library fills them with the neighbouring months' days.
            if (row < 0 || row >= shown) continue;
            float cx = cellW * (cell % 7 + 0.5f), cy = header + cellH * (row + 0.5f);
            Calendar c = make(selected.getYear(), selected.getMonth(), day);
            boolean isSelected = day == selected.getDay();
            if (isSelected) {
                paint.setColor(0xFF3F9BFF);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : c.isCurrentDay() ? 0xFF3F9BFF : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
            Calendar scheme = schemes.get(c);
            if (scheme != null) {
                paint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + cellH * 0.32f, 2.5f * density, paint);
            }
        }
    }

    /**
     * Only taps are handled here, with no swipe to another month or week as in the library's
     * paging views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float header = cellHeight() * 0.6f;
        if (event.getY() < header || getWidth() == 0) return true;
        int col = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) ((event.getY() - header) / cellHeight()) + firstRow();
        int day = row * 7 + col - firstWeekday() + 1;
        if (day >= 1 && day <= daysInMonth()) {
            select(make(selected.getYear(), selected.getMonth(), day), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
