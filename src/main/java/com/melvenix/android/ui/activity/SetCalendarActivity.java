/*
 * Lets the user attach a reminder for the MarkInfo passed in the launching intent to the device
 * calendar. onCreate reads the intent, then checks calendar permission: without it, it shows the
 * permission tip and stops; with it, it wires the four items as click targets and labels the
 * "after" item with its computed time. The preset items compute a start and end time through
 * CalendarUtils and insert the event directly. The user-defined item registers a ContentObserver
 * on the calendar events provider and opens the calendar editor with request code 10; that
 * observer is unregistered when that result returns or when the activity is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.SettingItemView;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.push.PushUtils;

import java.util.Calendar;

public class SetCalendarActivity extends SwipeBackActivity implements View.OnClickListener {
    private SettingItemView itemAfter;
    private SettingItemView itemTomorrow;
    private SettingItemView itemNextWeek;
    private SettingItemView itemUserDefined;
    private View tipsPermissionView;
    /**
     * Written and read only inside onClick; they hold the last start and end instants computed
     * there.
     */
    private long startTime;
    private long endTime;
    /**
     * Set from the "bundle_key_markinfo" extra; when it is absent the activity finishes, and every
     * insert path passes it on.
     */
    private MarkInfo markInfo = null;
    /**
     * Assigned only when permission is granted, and used only to build the "after" item's label.
     */
    private Calendar mCalendar = null;
    private ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_calendar);
        initActionBar(this);
        // finish() inside initIntentData does not stop onCreate, so the view setup below still
        // runs even when the extra is missing.
        initIntentData(getIntent());
        contentResolver = getContentResolver();
        itemAfter = (SettingItemView) findViewById(R.id.set_calendar_after);
        itemTomorrow = (SettingItemView) findViewById(R.id.set_calendar_tomorrow);
        itemNextWeek = (SettingItemView) findViewById(R.id.set_calendar_nextweek);
        itemUserDefined = (SettingItemView) findViewById(R.id.set_calendar_userdefined);
        tipsPermissionView = findViewById(R.id.set_calendar_permission);

        // Without permission the method returns before any listener is attached, so none of the
        // items respond to clicks and mCalendar stays null.
        if (CalendarUtils.checkCalendarPermission(this)) {
            tipsPermissionView.setVisibility(View.GONE);
            itemAfter.setVisibility(View.VISIBLE);
            itemUserDefined.setVisibility(View.VISIBLE);
        } else {
            tipsPermissionView.setVisibility(View.VISIBLE);
            itemAfter.setVisibility(View.GONE);
            itemUserDefined.setVisibility(View.GONE);
            return;
        }
        itemAfter.setOnClickListener(this);
        itemTomorrow.setOnClickListener(this);
        itemNextWeek.setOnClickListener(this);
        itemUserDefined.setOnClickListener(this);

        mCalendar = Calendar.getInstance();

        itemAfter.setIcon(R.drawable.mark_tip_today);
        itemAfter.setArrowStatus(View.GONE);
        itemAfter.setDownLineStatus(View.VISIBLE);
        // The flag picks the label form: when true, the plain "after" text and bare time are
        // shown; otherwise both are wrapped in the calendar_today format string.
        boolean isWillTurnDay = CalendarUtils.isWillTurnDay(mCalendar);
        String afterName = (isWillTurnDay ? getString(R.string.calendar_after) : getString(R.string.calendar_today, getString(R.string.calendar_after)));
        itemAfter.setKey(afterName);
        // The start instant from CalendarUtils is turned into a date-time string and then reduced
        // to hours and minutes for display.
        String time = DateUtils.getFormatHmStr(DateUtils.getFormatDateNormalTime(CalendarUtils.getAfterCalendarStartTime(mCalendar)));
        // The leading space separates the time from the text of the calendar_today format.
        time = (isWillTurnDay ? time : getString(R.string.calendar_today, " " + time));
        itemAfter.setValue(time);
        itemAfter.setDownLineStatus(View.VISIBLE);
        itemUserDefined.setIcon(R.drawable.mark_tip_select);
        itemUserDefined.setArrowStatus(View.VISIBLE);
        itemUserDefined.setDownLineStatus(View.GONE);
        itemUserDefined.setKey(getString(R.string.calendar_userdefined));
        itemUserDefined.setValueStatus(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_set_calendar);
    }

    //日历变化的监听器
    ContentObserver contentObserver = new ContentObserver(null) {

        // Built with a null Handler, so onChange runs on the thread that delivers the provider
        // notification. Only on API 14 or later, and only when the URI string matches the
        // CalendarContract content URI used as a pattern, is markInfo handed to CalendarUtils.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            PushUtils.logcat("onChange: " + selfChange + ", " + uri.toString());
            if (Build.VERSION.SDK_INT >= 14 && uri.toString().matches(CalendarContract.CONTENT_URI.toString())) {
                CalendarUtils.getCalanderLastIdThenInsertLocalTag(SetCalendarActivity.this, markInfo);
            }
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Finishes on a null intent or a missing extra; an extra of another Serializable type fails
     * the cast with a ClassCastException.
     */
    private void initIntentData(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
        if (markInfo == null)
            finish();
    }

    @Override
    public void onClick(View view) {
        // Every click is gated here first, so when the calendar can't be used nothing is tracked
        // or inserted.
        if (!CalendarUtils.isCanUseCalendar(this)) {
            return;
        }
        switch (view.getId()) {
            case R.id.set_calendar_after:
                TrackUtil.traceEvent("mark_set_alarm", "today");
                // A fresh Calendar is used rather than mCalendar, so the time is computed at click
                // time; the end is always derived from the start by getCalendarEndTime.
                startTime = CalendarUtils.getAfterCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_tomorrow:
                TrackUtil.traceEvent("mark_set_alarm", "tomorrow");
                startTime = CalendarUtils.getTomorrowCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_nextweek:
                TrackUtil.traceEvent("mark_set_alarm", "next_monday");
                startTime = CalendarUtils.getNextWeekCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_userdefined:
                TrackUtil.traceEvent("mark_set_alarm", "choose");
                if (markInfo == null)
                    return;
                //观察日历的变化
                try {
                    // Registered before the editor opens so that an event saved there triggers
                    // onChange; notifyForDescendants is true, so changes under any event URI are
                    // reported. Any failure is ignored and the editor still opens.
                    contentResolver.registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, contentObserver);
                } catch (Exception e) {
                }

                CalendarModel tmpCalendarModel = markInfo.changeToCalendarModel();
                // Request code 10 must match the check in onActivityResult, which stops the
                // observer.
                CalendarUtils.gotoCreateCalendar(this, tmpCalendarModel, 10);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Covers the case where the editor result never arrives; any exception from
            // unregistering is ignored.
            contentResolver.unregisterContentObserver(contentObserver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops observing as soon as the editor returns, whatever the result code.
        if (requestCode == 10) {
            try {
                contentResolver.unregisterContentObserver(contentObserver);
            } catch (Exception e) {
            }
        }
    }
}
