/*
 * Builds and posts the app's status-bar notifications through one lazily cached
 * NotificationManager. A persistent, silent shortcut bar under a fixed ID offers check-in, to-do,
 * direct chat, search and a cancel broadcast. cancelIconOnStatus removes that bar together with
 * whatever showCommmonNotification posted under Integer.MAX_VALUE. Push and recommendation
 * notifications are posted under caller-supplied IDs. Push alerts are silenced when they arrive
 * within one second of the previous push, using a timestamp shared through RuntimeConfig.
 */
package com.melvenix.android.ui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.ui.activity.ExtraFriendRecommendActivity;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.todonoticenew.TodoNoticeActivity;

/**
 * All members are static, so callers use the class without an instance; the only shared state is
 * the cached manager and the fixed notification IDs.
 */
public class NotificationManagerUtil {
    /**
     * 状态栏显示的指示图标的ID
     */
    private final static int NOTIFICATION_ON_STATUS_ID = 88888;
    /**
     * 通知管理者
     */
    private static NotificationManager nm;

    /**
     * 返回状态栏通知管理者
     *
     * @return
     */
    public static NotificationManager getNotificationManager() {
        // Created on first use from the application context rather than from a caller's context,
        // so the cached manager does not keep any activity alive.
        if (nm == null) {
            nm = (NotificationManager) EContactApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return nm;
    }

    /**
     * 在状态栏上显示酷办的指示图标，并实现图标点击事件
     *
     * @param context
     * @param intent
     */
    public static void showIconOnStatus(Context context, Intent intent) {
        // Nothing is posted unless the user setting allows the shortcut bar and the runtime cancel
        // flag is off; in that case any bar already showing is left as it is.
        if (UserPrefs.isEnableShowIconStatus() && !RuntimeConfig.cancelNotiy) {
            //签到
            Intent signIntent = new Intent();
            // Each shortcut intent clears activities above an existing instance, and it needs
            // NEW_TASK because it is started from a notification outside any activity.
            signIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            signIntent.setClass(context, MobileCheckInActivity.class);
            // All shortcut PendingIntents use request code 0 but stay distinct because each
            // targets a different component or action; FLAG_UPDATE_CURRENT refreshes the extras of
            // an existing match instead of keeping stale ones.
            PendingIntent penSignIntent = PendingIntent.getActivity(context, 0, signIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //待办
            Intent todoIntent = new Intent();
            todoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The team setting chooses between two to-do screens that share a simple name but live
            // in different packages.
            if (TeamPrefs.getShowNewTodo()) {
                todoIntent.setClass(context, TodoNoticeActivity.class);
            } else {
                todoIntent.setClass(context, com.galvonex.ui.todonotice.TodoNoticeActivity.class);
            }
            PendingIntent penTodoIntent = PendingIntent.getActivity(context, 0, todoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //直聊
            Intent msgIntent = new Intent();
            msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            msgIntent.setClass(context, PersonContactsSelectActivity.class);
            msgIntent.putExtra("intent_extra_extfriend", false);
            msgIntent.putExtra("intent_extra_from_chatting", true);
            msgIntent.putExtra("grouplist", "create");
            PendingIntent penMsgIntent = PendingIntent.getActivity(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //搜索
            Intent searchIntent = new Intent();
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            searchIntent.setClass(context, SearchCommonActivity.class);
            SearchParam searchParam = new SearchParam();
            // The search opens as a global search with history shown and a limit count of 3.
            searchParam.setLimitCount(3);
            searchParam.setSearchAll(true);
            searchParam.setShowHistory(true);
            searchIntent.putExtra("search_param", searchParam);
            PendingIntent penSearchIntent = PendingIntent.getActivity(context, 0, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Create the PendingIntent
            Intent cancelIntent = new Intent();
            cancelIntent.setAction("com.melvenix.client.notify.cancel.broadcast");
            // The cancel button sends a broadcast with this action instead of opening a screen.
            PendingIntent penCancelIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 点击通知时打开传入的intent
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);

            // The custom layout supplies the five buttons wired below, so each id used here must
            // exist in that layout.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fag_notification_status);
            remoteViews.setOnClickPendingIntent(R.id.im_status_sign, penSignIntent);
            remoteViews.setOnClickPendingIntent(R.id.im_status_todo, penTodoIntent);
            remoteViews.setOnClickPendingIntent(R.id.im_status_message, penMsgIntent);
            remoteViews.setOnClickPendingIntent(R.id.im_status_search, penSearchIntent);
            remoteViews.setOnClickPendingIntent(R.id.im_status_cancel, penCancelIntent);

            // Ongoing keeps the bar from being swiped away, and zero defaults plus a null sound
            // post it with no sound or vibration.
            builder.setSmallIcon(R.drawable.notify_small_icon)
                    .setDefaults(0)
                    .setOngoing(true)
                    .setSound(null)
                    .setContentTitle(Me.get().name)
                    .setContentText(context.getString(R.string.status_notification_content))
                    .setContentIntent(pIntent)
                    .setContent(remoteViews);

            Notification notif = builder.build();
            // Posting under the fixed ID replaces any bar already shown, so repeated calls never
            // stack copies.
            getNotificationManager().notify(NOTIFICATION_ON_STATUS_ID, notif);
        }
    }

    /**
     * 隐藏状态栏上的酷办指示图标
     */
    public static void cancelIconOnStatus() {
        // This also removes the latest notification from showCommmonNotification, which always
        // posts under Integer.MAX_VALUE.
        getNotificationManager().cancel(NOTIFICATION_ON_STATUS_ID);
        getNotificationManager().cancel(Integer.MAX_VALUE);
    }

    /**
     * 显示推送消息通知
     *
     * @param context
     * @param pm
     * @param notificationId
     */
    public static void showPushNotification(Context context, PushMessage pm, int notificationId, boolean sound) {
        // The push is not shown when the chat screen is on top and already shows this message's
        // group. This return comes before the timestamp update, so a push skipped here does not
        // silence the next one.
        if (ActivityIntentTools.isChatActivityInTaskTop(context) && pm.groupId.equals(UserPrefs.getCurrentGroupId())) {
            return;
        }
        long now_time = System.currentTimeMillis();
        // The previous arrival time is read before it is overwritten with now, so each call
        // compares against the push just before it.
        long last_time = RuntimeConfig.pushReceiverTime;
        RuntimeConfig.pushReceiverTime = now_time;
        Intent intent = new Intent();
        intent.setClass(context, HomeMainFragmentActivity.class);
        // The whole message travels as an extra so the home screen can route it when the
        // notification is tapped.
        intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", pm);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置不要刷新将要跳到的界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("emp10213://embeded"));
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Using notificationId as the request code keeps a separate PendingIntent per
        // notification, so FLAG_UPDATE_CURRENT does not overwrite the message extra of another
        // notification still showing.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        Bitmap btm = pm.isXTMessage() ? BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notif_large_icon) : BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notif_large_icon);
        // Starts from the full alert: the default notification sound, a 250 ms vibration with no
        // delay, and a green light flashing 300 ms on and 1000 ms off. The branches below only
        // take parts of this away.
        builder.setLargeIcon(btm)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(Color.GREEN, 300, 1000)
                .setTicker(pm.content)
                .setContentTitle(context.getString(R.string.push_content)).setContentText(pm.content)
                .setContentIntent(pIntent);

        // Example: a last push at 10,000 ms and this one at 10,600 ms gives 600, which is not
        // above 1000, so the else branch silences it. At 11,200 ms the difference is 1200 and the
        // user settings apply.
        if (now_time - last_time > 1000) {
            // User voice and vibration settings apply only while the app is in the foreground. In
            // the background the full alert stays, and with both settings on no branch matches, so
            // it stays then too.
            if (ActivityIntentTools.isClientTopActivy(context)) {
                if (!UserPrefs.getNotifyVoice() && !UserPrefs.getNotifyVibration()) {// 无声音无震动
                    builder.setVibrate(new long[]{0, 0});
                    builder.setSound(null);
                } else if (!UserPrefs.getNotifyVibration()) {// 有声音无震动
                    builder.setVibrate(new long[]{0, 0});
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else if (!UserPrefs.getNotifyVoice()) {// 有震动无声音
                    builder.setSound(null);
                    builder.setVibrate(new long[]{0, 250});
                }

            }
        } else {//距离上次推送时间差小于1s，不响不震
            builder.setVibrate(new long[]{0, 0});
            builder.setSound(null);
        }

        Notification notif = builder.build();
        getNotificationManager().notify(notificationId, notif);
    }


    /**
     * 显示可能认识新通知消息通知
     *
     * @param context
     * @param content
     * @param notificationId
     */
    public static void showNewRecommendNotification(Context context, String content, int notificationId, boolean sound) {
        // Uses the same alert as a push notification but has no group check, no one-second check
        // and no user settings; tapping opens the recommendation screen.
        Intent intent = new Intent();
        intent.setClass(context, ExtraFriendRecommendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置不要刷新将要跳到的界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon);
        builder.setLargeIcon(btm)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(Color.GREEN, 300, 1000)
                .setTicker(content)
                .setContentTitle(context.getString(R.string.push_content)).setContentText(content)
                .setContentIntent(pIntent);

        Notification notif = builder.build();
        getNotificationManager().notify(notificationId, notif);
    }

    /**
     * 展示通用通知
     *
     * @param context
     * @param iconId  大图标
     * @param content 通知文本
     * @param intent  通知指引
     * @param sound   通知声音
     */
    public static void showCommmonNotification(Context context, int iconId, String content, Intent intent, Uri sound) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call whose intent matches this one
        // overwrites its extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        // iconId must name a drawable resource that the decoder can read, because it becomes the
        // large icon.
        Bitmap btm = BitmapFactory.decodeResource(context.getResources(), iconId);
        builder.setLargeIcon(btm)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(null)
                .setTicker(content)
                .setContentTitle(context.getString(R.string.push_content)).setContentText(content)
                .setContentIntent(pIntent);
        // A given sound replaces the default one, and only vibration comes from the defaults;
        // without a sound, both the default sound and vibration are used.
        if (sound != null) {
            builder.setSound(sound);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        Notification notif = builder.build();
        // This is always posted under Integer.MAX_VALUE, so each call replaces the previous common
        // notification, and cancelIconOnStatus clears it.
        getNotificationManager().notify(Integer.MAX_VALUE, notif);
    }


}
