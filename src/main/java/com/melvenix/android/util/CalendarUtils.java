/*
 * Works out start times for reminders and puts marks into the system calendar through
 * CalendarContract. It can do this in one of two ways. insertCalendarTask writes the event and an
 * alert reminder directly. Otherwise gotoCreateCalendar opens the calendar's own editor, and after
 * it returns getCalanderLastIdThenInsertLocalTag picks up the newest event. Either way saveRing
 * stores the mark's tagId, the event id and the ring time in the TagRingCacheItem table, and that
 * row marks the tag as ringing.
 */
package com.melvenix.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar reminders of marks: event times, the system calendar, and the TagRingCacheItem record
 * that tells a mark rings.
 */
public class CalendarUtils {
    /** "Later" is this many hours from now. */
    private static final int AFTER_HOURS = 3;
    /**
     * Hour of day (24-hour clock) that "tomorrow" and "next week" reminders start at.
     */
    private static final int START_HOUR = 9;
    /**
     * Events last one hour: 3,600,000 ms.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;

    public static boolean checkCalendarPermission(Context context) {
        // Both read and write access are needed; either one alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCanUseCalendar(Context context) {
        return checkCalendarPermission(context);
    }

    public static long getAfterCalendarStartTime(Calendar calendar) {
        // Works on a clone so the caller's Calendar is not moved. Minutes are kept and only
        // seconds and milliseconds are cleared, for example 14:25:37 becomes 17:25:00.000.
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.HOUR_OF_DAY, AFTER_HOURS);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether "later" falls on the next day. */
    public static boolean isWillTurnDay(Calendar calendar) {
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(getAfterCalendarStartTime(calendar));
        // Compares day of year, so 22:10 plus 3 hours, which is 01:10, gives true. Dec 31 to Jan 1
        // also counts as a different day.
        return after.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static long getTomorrowCalendarStartTime(Calendar calendar) {
        // Same date at 09:00:00.000, then one day on, for example any time on Tuesday gives
        // Wednesday 09:00.
        Calendar c = atStartHour(calendar);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** Next Monday, in the morning. */
    public static long getNextWeekCalendarStartTime(Calendar calendar) {
        Calendar c = atStartHour(calendar);
        // The do-while always moves at least one day, so on a Monday it returns the following
        // Monday, seven days later, not today. From Wednesday it gives the next Monday at 09:00.
        do {
            c.add(Calendar.DAY_OF_YEAR, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    private static Calendar atStartHour(Calendar calendar) {
        // Cloned so the caller's Calendar keeps its time; only the time of day is replaced, not
        // the date.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, START_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static long getCalendarEndTime(long startTime) {
        return startTime + EVENT_LENGTH;
    }

    /** Adds the mark as an event with a reminder to the first calendar, and records the ring. */
    public static void insertCalendarTask(Activity activity, long startTime, long endTime, MarkInfo markInfo) {
        long calendarId = firstCalendarId(activity);
        // Nothing is written when the device has no calendar or there is no mark.
        if (calendarId < 0 || markInfo == null) {
            return;
        }
        CalendarModel model = markInfo.changeToCalendarModel();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, model.title);
        event.put(CalendarContract.Events.DESCRIPTION, model.description);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        // HAS_ALARM flags the event as having reminders; the reminder row itself is added below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            Uri uri = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return;
            }
            // The provider's returned URI ends in the new event's row id, which the reminder and
            // the ring record both point to.
            long eventId = Long.parseLong(uri.getLastPathSegment());
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Zero minutes means the alert fires at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            // The ring is recorded only after both inserts went through; its calendarId column
            // gets the event id.
            saveRing(markInfo.tagId, String.valueOf(eventId), startTime);
            // Success closes the calling screen with RESULT_OK; on any exception the screen stays
            // open and no result is set.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the calendar's new-event screen filled with the model. */
    public static void gotoCreateCalendar(Activity activity, CalendarModel model, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, model.title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, model.description);
        // Begin and end times are passed only when a start time is set; otherwise the editor uses
        // its own defaults.
        if (model.startTime > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** After the user made an event in the calendar, records the newest event as the mark's ring. */
    public static void getCalanderLastIdThenInsertLocalTag(Context context, MarkInfo markInfo) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.DTSTART}, null, null,
                    CalendarContract.Events._ID + " DESC");
            // No ring is saved when there are no events or no mark. Exceptions are printed and
            // swallowed, and the cursor is closed either way.
            if (c != null && c.moveToFirst() && markInfo != null) {
                saveRing(markInfo.tagId, c.getString(0), c.getLong(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static long firstCalendarId(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            // Takes the first row in the provider's default order. It returns -1 for a null
            // cursor, no calendars, or a failed query.
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Inserts a row each time it is called; the table name and column names must match what
     * readers of TagRingCacheItem expect.
     */
    private static void saveRing(String tagId, String calendarId, long ringTime) {
        ContentValues cv = new ContentValues();
        cv.put("tagId", tagId);
        cv.put("calendarId", calendarId);
        cv.put("ringTime", ringTime);
        StoreManager.db().insert("TagRingCacheItem", null, cv);
    }
}
