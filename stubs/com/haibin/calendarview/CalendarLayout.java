// Stand-in for CalendarView 3.x (com.haibin.calendarview, real): holds a CalendarView and content below it; shrink() shows only the selected week, expand() the month.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }

    public boolean shrink() {
        CalendarView view = calendarView();
        if (view != null) view.setWeekMode(true);
        return view != null;
    }

    public boolean expand() {
        CalendarView view = calendarView();
        if (view != null) view.setWeekMode(false);
        return view != null;
    }
}
