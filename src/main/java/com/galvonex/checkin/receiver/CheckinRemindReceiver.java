/*
 * Shows a start-of-work check-in notification when this receiver gets a broadcast, unless a
 * check-in was recorded locally within the past hour. onReceive reads the current time once from a
 * Calendar and formats the hour and minute as "HH:mm". It then asks SignRemindNewHelper whether a
 * reminder is stored for that weekday and time. Only when that query returns true does it build an
 * intent to MobileCheckInActivity and post the notification. stopSignReminder cancels the alarm by
 * rebuilding a matching PendingIntent for this receiver.
 */
package com.galvonex.checkin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.dao.SignRemindNewHelper;

import java.util.Calendar;

/**
 * <p>
 * 描述: 签到提醒广播
 * </p>
 * <p>
 * 备注: 只处理了上班签到的提醒
 * </p>
 */

public class CheckinRemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        long lastCheckinTime = TeamPrefs.getLastCheckinTimeInLocal();
        //两次够签间隔1小时
        if (currentTime - lastCheckinTime < 60 * 60 * 1000) {
            return;
        }

        // Hour and minute come from the same Calendar as currentTime, so the lookup key matches
        // the instant just compared.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String time = formatTime(hour, minute);

        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and this raw value
        // is the weekday passed to the query.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        boolean isShow = SignRemindNewHelper.getInstance().query(true, week, time);

        if (isShow) {
            Intent nIntent = new Intent(context,
                    MobileCheckInActivity.class);
            // A receiver has no activity task of its own, so NEW_TASK is required to start the
            // activity. CLEAR_TOP removes any activities above an existing MobileCheckInActivity.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nIntent.putExtra("mobileCheckInFrom", "MS");
            NotificationManagerUtil.showCommmonNotification(context, R.drawable.notify_sign_large_icon,
                    context.getString(R.string.mobileSign_startWork_hint), nIntent, Uri
                            .parse("android.resource://" + context.getPackageName() + "/2131230723"));
        }

    }

    /**
     * Zero-pads each field to two digits. Hour 8 and minute 5 give "08:05", while hour 14 and
     * minute 30 give "14:30".
     */
    private String formatTime(int hour, int minute) {
        String hourStr;
        String minuteStr;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        return hourStr + ":" + minuteStr;
    }

    /**
     * AlarmManager.cancel removes alarms whose PendingIntent matches this one, meaning the same
     * receiver component and request code 0. Extras are not part of that match.
     */
    public static void stopSignReminder(Context mContext) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, CheckinRemindReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        am.cancel(sender);
    }
}
