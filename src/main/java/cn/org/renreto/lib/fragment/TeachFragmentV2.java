/*
 * Shows a month calendar with the teaching courses of the selected day listed beneath it. Every
 * date selection, whether tapped or caused by the arrow and today buttons scrolling the calendar,
 * runs the date listener. That listener loads the month's teaching days once, to mark them on the
 * calendar, and loads the course list whenever the chosen day changes. Three sets are shared
 * across the asynchronous callbacks: months already answered, months with a request in flight, and
 * all teaching-day timestamps gathered so far. The start-all button gathers every class course
 * currently listed and opens the live screen with them.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.HomeWorkReviewActivity;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.adapter.TeachAdapterV3;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.model.TeachCourseResponseV3;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;

import com.alibaba.fastjson.JSON;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TeachFragmentV2 extends BaseFragment implements View.OnClickListener {
    private final int GET_TEACH_LIST = 1009;
    private TextView tvMonth;
    private CalendarView mCalendarView;
    private View fragmentView;
    private ViewHolder mHolder;
    /**
     * Last day whose courses were requested; used both to skip a repeat request for the same day
     * and to drop responses that arrive after another day was chosen.
     */
    private Calendar mChosenDay;
    /**
     * Month keys whose teaching-day request succeeded, so a month is not asked again once
     * answered.
     */
    private HashSet<String> checkedMonth = new HashSet<>();
    /**
     * Month keys with a request still pending, so scrolling back and forth does not send
     * duplicates.
     */
    private HashSet<String> fetchingMonth = new HashSet<>();
    /**
     * Teaching-day timestamps from every month loaded so far, kept so the full set can be redrawn
     * after each new month arrives.
     */
    private HashSet<Long> workDate = new HashSet<>();
    private TeachAdapterV3 adapterV3;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_teach_v2, container, false);
        mHolder = ViewHolder.get(mContext, fragmentView);
        tvMonth = (TextView) fragmentView.findViewById(R.id.tv_month);
        mCalendarView = (CalendarView) fragmentView.findViewById(R.id.calendarView);
        // Selection changes are the single trigger for loading data, including those caused by
        // scrollToCurrent and scrollToCalendar.
        mCalendarView.setOnDateSelectedListener(dateSelectedListener);
        mCalendarView.setOnYearChangeListener(yearChangeListener);
        fragmentView.findViewById(R.id.iv_calendar_arrow_right).setOnClickListener(this);
        fragmentView.findViewById(R.id.iv_calendar_arrow_left).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_go_today).setOnClickListener(this);
        RecyclerView recyclerView = mHolder.getView(R.id.recycle_teach);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(LayoutManager);
        adapterV3 = new TeachAdapterV3(mActivity);
        recyclerView.setAdapter(adapterV3);
        mHolder.getView(R.id.btn_all_start).setOnClickListener(this);
        mHolder.getView(R.id.homework_btn).setOnClickListener(this);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CalendarLayout layout = mHolder.getView(R.id.calendarLayout);
        layout.shrink();
    }

    /**
     * Builds a day carrying a scheme colour and text, the form setSchemeDate takes for marking
     * days.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.homework_btn) {
            Intent intent = new Intent(getActivity(), HomeWorkReviewActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.btn_go_today) {
            mCalendarView.scrollToCurrent();
        } else if (id == R.id.iv_calendar_arrow_right) {
            changeMonth(true);
        } else if (id == R.id.btn_all_start) {
            allStart();
        } else if (id == R.id.iv_calendar_arrow_left) {
            changeMonth(false);
        }
    }

    /**
     * Walks courses, then courseware, then class courses in adapter order; the first class course
     * found supplies the id, class id and status, and every id joined by commas becomes
     * multiClassId. With ids 5 and 8 the builder holds "5,8," and is trimmed to "5,8". When no
     * class course exists, nothing is started.
     */
    private void allStart() {
        TeachCourseResponseV2.TeachClassCourseV2 finalFirstCourse = null;
        StringBuilder builder = new StringBuilder();
        for (TeachCourseResponseV3.CourseV3 course : adapterV3.getData()) {
            for (TeachCourseResponseV2.TeachCourseWareV2 courseWareV2 : course.courseWareList) {
                // Courseware without class courses is skipped rather than failing the whole walk.
                if (courseWareV2.classCourseList != null) {
                    for (TeachCourseResponseV2.TeachClassCourseV2 classCourseV2 : courseWareV2.classCourseList) {
                        if (finalFirstCourse == null) finalFirstCourse = classCourseV2;
                        builder.append(classCourseV2.id).append(",");
                    }
                }
            }
        }
        if (finalFirstCourse != null) {
            // The status sent to the live screen comes only from the first course's begin time.
            int finalCourseStatus = TimeUtils.getClassStatus(finalFirstCourse.beginTime);
            TeachCourseResponseV2.TeachClassCourseV2 finalCourse = finalFirstCourse;
            // Drops the trailing comma; whenever a first course was found at least one id was
            // appended, so the builder is not empty here.
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            Intent intent = new Intent(mContext, LiveActivity.class);
            intent.putExtra("classCourseId", finalCourse.id);
            intent.putExtra("classId", finalCourse.classId);
            intent.putExtra("classStatus", finalCourseStatus);
            intent.putExtra("multiClassId", builder.toString());
            intent.putExtra("multi_class", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Steps one month from the selected day and wraps the year: month 12 plus one gives 13, which
     * becomes month 1 of the next year, and month 1 minus one gives 0, which becomes month 12 of
     * the previous year.
     */
    private void changeMonth(boolean isNext) {
        Calendar c = mCalendarView.getSelectedCalendar();
        int month = c.getMonth();
        int year = c.getYear();
        month += (isNext ? 1 : -1);
        if (month == 13) {
            month = 1;
            year += 1;
        } else if (month == 0) {
            month = 12;
            year -= 1;
        }
        // Moving onto the current month jumps to today instead of the 1st, so today stays
        // selected.
        if (year == mCalendarView.getCurYear() && month == mCalendarView.getCurMonth()) {
            mCalendarView.scrollToCurrent();
        } else {
            mCalendarView.scrollToCalendar(year, month, 1);
        }
    }


    /**
     * 日期选中监听
     */
    private CalendarView.OnDateSelectedListener dateSelectedListener = new CalendarView.OnDateSelectedListener() {
        @Override
        public void onDateSelected(Calendar calendar, boolean isClick) {
            tvMonth.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
            // The go-to-today button is hidden only while today is the selected day.
            mHolder.setVisible(R.id.btn_go_today, !calendar.isCurrentDay());
            int year = calendar.getYear();
            int month = calendar.getMonth();
            // fetchMonth adds its own in-flight guard, so this check only covers months already
            // answered.
            if (!checkedMonth.contains(makeMonthKey(year, month))) {
                fetchMonth(year, month);
            }
            // Re-selecting an equal day, for example after a scroll, does not reload its courses.
            if (!calendar.equals(mChosenDay)) {
                mChosenDay = calendar;
                fetchCourse(calendar);
            }
        }
    };

    /**
     * Concatenates the year and month digits with no separator.
     */
    private String makeMonthKey(int year, int month) {
        return String.valueOf(year) + month;
    }

    private void fetchCourse(final Calendar c) {
        String url = UrlConst.getUrl("/zlz/class/ykt/teachingList3");
        RequestParams params = new RequestParams();
        // The day's timestamp is reused for the request, the button status and the adapter.
        final long ts = TimeUtils.s2_str_2_long(c.toString());
        params.put("ts",ts);
        int courseStatus = TimeUtils.getClassStatus(ts);
        // The start-all button shows only when the day's status is not 0.
        mHolder.setVisible(R.id.btn_all_start, courseStatus !=0);
        // The request is asynchronous, so the selected day may have changed before the callback
        // runs.
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // ignore responses for a day that is no longer selected
                if (c.equals(mChosenDay)) {

                    TeachCourseResponseV3 res = JSON.parseObject(data, TeachCourseResponseV3.class);
                    // A null response or a null list becomes an empty list, so the adapter still
                    // clears the previous day's rows.
                    if (res == null) {
                        res = new TeachCourseResponseV3();
                    }
                    if (res.courseList == null) {
                        res.courseList = new ArrayList<>();
                    }
                    // The adapter receives the day's timestamp before the new rows.
                    adapterV3.setCourseTs(ts);
                    adapterV3.update(res.courseList);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }
        });
    }

    private void fetchMonth(int year, int month) {
        final String key = makeMonthKey(year, month);
        if (fetchingMonth.contains(key)) {
            return;
        }
        fetchingMonth.add(key);
        String url = UrlConst.getUrl("/zlz/class/ykt/teachingMonthCourse");
        RequestParams params = new RequestParams();
        params.put("year", year);
        params.put("month", month);
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Only an answered request marks the month as checked; a failed one is asked again.
                checkedMonth.add(key);
                // The body is a list of millisecond timestamps, one per teaching day.
                List<Long> res = JSON.parseArray(data, Long.class);
                // An empty month changes no marks but stays marked as checked.
                if (res == null || res.size() == 0) {
                    return;
                }
                workDate.addAll(res);
                List<Calendar> schemes = new ArrayList<>();
                int color = 0xFFF35959;
                // The marks are rebuilt from every accumulated day, not only this month's, and the
                // whole set is passed each time.
                for (long ts : workDate) {
                    Date d = new Date(ts);
                    // java.util.Date counts years from 1900 and months from 0; the calendar
                    // expects the full year and months 1 to 12.
                    schemes.add(getSchemeCalendar(d.getYear() + 1900, d.getMonth() + 1, d.getDate(), color, ""));
                }
                mCalendarView.setSchemeDate(schemes);

            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }

            @Override
            public void onDone() {
                // Once onDone runs, the month leaves the in-flight set.
                fetchingMonth.remove(key);
            }
        });

    }


    private CalendarView.OnYearChangeListener yearChangeListener = new CalendarView.OnYearChangeListener() {
        @Override
        public void onYearChange(int year) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-lays out the calendar 200 ms after resuming, only when mContentView is non-null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mContentView) {
                    mCalendarView.requestLayout();
                }
            }
        }, 200);
    }
}
