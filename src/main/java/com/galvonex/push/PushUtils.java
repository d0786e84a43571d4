/*
 * Drives the push connection's timers and offline message replay on top of AlarmManager
 * broadcasts. Reconnects, ping sends, pong timeouts and command checks each run as a one-shot RTC
 * alarm whose PendingIntent is rebuilt identically in its start and cancel methods, so a cancel
 * matches by component, action and request code. userLogin opens the PushManager connection and
 * userLogOut takes every timer and the connection down. sendCmdPing re-arms both the pong timeout
 * and the next ping while PushStatus reports a usable, connected state. putCmd stores the latest
 * message per command name in a shared map, which checkCmd replays through PushManager on a
 * background task before re-arming its own 30-second alarm.
 */
package com.galvonex.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.push.CheckCmdReceiver;
import com.melvenix.android.push.GetGroupListService;
import com.melvenix.android.push.PingReceiver;
import com.melvenix.android.push.PushDelayReceiver;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PushUtils {

    public static final boolean WEBSOCKET_LOG_FILE = false;

    //断线重连延时时间
    private static final int CONNET_DELAY_SECOND_1 = 1;
    /**
     * Backoff steps in seconds chosen by getConnetDelayTime; the 10-second step also covers every
     * attempt up to CONNET_SWITCH_RETRY_COUNT.
     */
    private static final int CONNET_DELAY_SECOND_2 = 10;
    private static final int CONNET_DELAY_SECOND_3 = 60;
    private static final int CONNET_DELAY_SECOND_4 = 2 * 60;
    private static final int CONNET_DELAY_SECOND_MORE = 10 * 60;

    //接收Pong延时时间
    private static final int RECEIVE_PONG_DELAY_SECOND = 10;

    //Ping间隔时间
    public static final int CONNET_HEARTBEAT_SECOND = 45;
    //轮询机制的时间间隔
    private static final int LOCAL_CHECK_CMD_SECOND = 30;
    //反复切换重连的次数
    public static final int CONNET_SWITCH_RETRY_COUNT = 2;

    /**
     * Tagless shortcut that forwards to log with a null tag.
     */
    public static void logcat(String log) {
        log(null, log);
    }

    public static void log(String tag, String log) {
    }

    /************************************************************断线重连机制****************************************************************
     * /**
     * 获取下次连接时间差
     *
     * @return
     */
    public static int getConnetDelayTime(int count_connet) {
        // Maps the retry count to a delay: 0 or 1 gives 1 s, 2 gives 10 s (the
        // CONNET_SWITCH_RETRY_COUNT limit), 3 gives 60 s, 4 gives 120 s, and 5 or more stays at
        // 600 s; negative counts fall into the 1-second branch.
        if (count_connet > 1) {
            if (count_connet <= CONNET_SWITCH_RETRY_COUNT) {
                return CONNET_DELAY_SECOND_2;
            } else if (count_connet <= 3) {
                return CONNET_DELAY_SECOND_3;
            } else if (count_connet <= 4) {
                return CONNET_DELAY_SECOND_4;
            } else {
                return CONNET_DELAY_SECOND_MORE;
            }
        } else {
            return CONNET_DELAY_SECOND_1;
        }

    }

    /**
     * 启动重连计时器
     */
    public static void startConnectDelayTask() {
        // The delay follows the count held in PushStatus; this method only reads that count and
        // never changes it, so the backoff advances or restarts only through other callers.
        int count_connet = PushStatus.getRetryCount();
        int m = getConnetDelayTime(count_connet);

        Intent intent = new Intent(MelvenixApplication.getContext(), PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        // Request code 0 and this action must stay identical to cancelConnectDelayTask, or the
        // cancel would not find this alarm; setting again with the same PendingIntent replaces a
        // pending reconnect instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        // Fire time is the current wall-clock time plus m seconds, e.g. a retry count of 3
        // schedules the reconnect 60 s ahead.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, m);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        // 使用没有唤醒功能的闹钟
        alarmeManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntent);

        logcat(String.format(AndroidUtils.s(R.string.startconnectdelaytask_with_2_params), m, count_connet));
    }

    /**
     * 取消重连计时器
     */
    public static void cancelConnectDelayTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(), PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        // Cancelling when no reconnect alarm is pending does nothing, so userLogOut can call this
        // unconditionally.
        alarmeManager.cancel(pendingIntent);

        logcat("cancelConnectDelayTask");
    }

    /**
     * 用户注销登录时执行 1.关闭长连接，不在执行后续业务逻辑和发送 2.取消重连定时任务 3.关闭长连接 4.重置重连次数
     */
    public static void userLogOut() {
        // Timers are cancelled before the connection closes and the retry count is reset. The
        // final unable flag makes sendCmdPing stop re-arming the ping and pong alarms until
        // userLogin clears it. cancelCheckCmdTask also empties the stored commands.
        logcat("userLogOut");

        // 1.移除重连定时任务
        cancelConnectDelayTask();
        // 2.移除ping定时任务
        cancelPingTask();
        // 3.移除检查cmd的定时任务
        cancelCheckCmdTask();
        // 4.关闭长连接
        PushManager.getInstance().close();
        // 5.重置重连次数
        PushStatus.resetRetryCount();
        // 6.打开不可用连接的开关
        PushStatus.setConneteUnable(true);
    }

    /**
     * 用户登录时执行 1.开启长连接 2.执行其他业务逻辑和发送
     */
    public static void userLogin() {
        logcat("userLogin");
        // Without an open token no connection is attempted and the unable flag is left as it was.
        String openToken = AppSPConfigModule.getInstance().getOpenToken();
        if (TextUtils.isEmpty(openToken)) {
            logcat("userLogin openToken is empty");
            return;
        }
        int websocketMode = AppPrefs.getWebSocketMode();
        // In poll-only mode the socket stays closed and the unable flag is not cleared.
        if (websocketMode == PushStatus.WEBSOCKET_MODE_ONLY_ROUND) {
            //当前只执行轮循
            logcat("userLogin 当前仅执行轮循");
            return;
        }
        // 1.打开不可用连接的开关
        PushStatus.setConneteUnable(false);
        // 2.不是不可用连接
        if (PushStatus.isConnectUnable()) {
            logcat("userLogin 不可连接");
        } else {
            // 2.连接中或者连接状态不再进行连接
            if (!PushStatus.isConnectInTask()) {
                // 3.执行连接操作
                PushManager.getInstance().connect();
            } else {
                logcat("userLogin inProgressing or connected...");
            }
        }
    }

    /**
     * 发送Cmd.Ping 1.取消Pong任务 2.发送ping包 3.开启Pong接收计时器 4.启动ping的发送,只有符合以下条件才能发送Cmd.Ping 4.1
     * 不可用连接为false 4.2 已连接
     */
    public static void sendCmdPing() {
        //1
        cancelPongTask();
        //2
        PushManager.getInstance().trySendMsg("{\"cmd\":\"ping\"}");
        //3
        if (!PushStatus.isConnectUnable() && PushStatus.isConnected()) {
            // Both alarms are re-armed only while the connection is usable and connected, so a
            // ping sent after a drop or logout schedules nothing further, though the ping itself
            // is still attempted. Because the pong alarm is cancelled first, a pong timeout counts
            // from the latest ping.
            startPongTask();
            startPingTask();
        }
    }

    /**
     * 启动Cmd.Ping发送计时器
     */
    public static void startPingTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(), PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        // Ping and pong alarms share PingReceiver, so they differ by action and request code (0
        // here, 1 for pong); cancelPingTask must use the same pair.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, CONNET_HEARTBEAT_SECOND);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        // 使用没有唤醒的闹钟
        alarmeManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntent);
        logcat(AndroidUtils.s(R.string.single_task_tip) + CONNET_HEARTBEAT_SECOND + AndroidUtils.s(R.string.second));
    }

    /**
     * 取消Cmd.Ping 的发送
     */
    public static void cancelPingTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(),
                PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        alarmeManager.cancel(pendingIntent);

        logcat("cancelPingTask");
    }

    /**
     * 启动Cmd.Pong的接收计时器
     */
    public static void startPongTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(), PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        // Request code 1 keeps this alarm separate from the ping alarm on the same receiver. It
        // fires RECEIVE_PONG_DELAY_SECOND (10 s) after the ping unless cancelPongTask removes it
        // first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 1, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, RECEIVE_PONG_DELAY_SECOND);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        alarmeManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntent);

        logcat(String.format(AndroidUtils.s(R.string.startPongTask_delay_with_1_params), RECEIVE_PONG_DELAY_SECOND));

    }

    /**
     * 取消Cmd.Pong接收计时器
     */
    public static void cancelPongTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(),
                PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 1, intent, 0);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        alarmeManager.cancel(pendingIntent);

        logcat("cancelPongTask");
    }

    /********************************************************************* 短链机制 ******************************************************************/

    /**
     * 启动拉取群组列表
     *
     * @param lastUpdateTime
     */
    public static void startGetGroupListService(Context context, String lastUpdateTime) {
        logcat("startGetGroupListService");
        // 启动service
        try {
            // lastUpdateTime reaches GetGroupListService as the "lastUpdateTime" extra; any
            // exception from startService is logged and swallowed.
            Intent intent = new Intent(context, GetGroupListService.class);
            intent.putExtra("lastUpdateTime", lastUpdateTime);
            context.startService(intent);
        } catch (Exception e) {
            logcat(e.getMessage());
        }
    }

    /**
     * 停止拉取群组列表
     */
    public static void stopGetGroupListService(Context context) {
        logcat("stopGetGroupListService");
        // 停止service
        try {
            Intent intent = new Intent(context, GetGroupListService.class);
            context.stopService(intent);
        } catch (Exception e) {
            logcat(e.getMessage());
        }
    }

    /********************************************************* 轮循机制 *************************************************************/

    /**
     * 切换当前模式
     *
     * @param ifNotStop
     */
    public static void switchWebsocketModeTask(boolean ifNotStop) {
        //1.停止轮循
        if (!ifNotStop) {
            // With ifNotStop false, GetUnreadService is stopped and then started again; with true,
            // only the start call is made.
            GetUnreadService.stopService(MelvenixApplication.getContext());
        }
        //2.触发服务
        GetUnreadService.startService(MelvenixApplication.getContext());
    }
    /**************************************************************************************************************************************************************************/

    //数据map
    private static Map<String, String> cmdMaps = new ConcurrentHashMap<String, String>();

    /**
     * 存取cmd
     *
     * @param msg
     */
    public static void putCmd(String msg) {
        try {
            // Null input is ignored; malformed JSON throws inside the try and is only logged.
            if (null == msg) {
                return;
            }
            JSONObject json = new JSONObject(msg);
            String cmd = json.optString("cmd");
            // pong, auth and presence messages are never queued for replay.
            if ("pong".equals(cmd) || "auth".equals(cmd) || "presence".equals(cmd)) {
                return;
            }
            // Keyed by command name, so a later message with the same cmd overwrites the earlier
            // one and at most one message per command is replayed.
            cmdMaps.put(cmd, msg);
        } catch (Exception e) {
            logcat(e.getMessage());
        }
    }

    /**
     * 清除数据
     */
    private static void clearCmd() {
        if (cmdMaps != null)
            cmdMaps.clear();
    }

    /**
     * 消费数据,检查cmds进行消息的推送
     */
    public static void checkCmd() {
        // An empty map returns without re-arming the alarm, so the 30-second check chain stops
        // until startCheckCmdTask is called again.
        if (cmdMaps == null || cmdMaps.isEmpty()) {
            return;
        }
        // Replay runs on TaskManager's concurrent pool; both success and fail re-arm the check
        // alarm, so the cycle continues whether handling finishes or fails.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String businessData) {
                startCheckCmdTask();
            }

            @Override
            public void run(String businessData) throws AbsException {
                // Iterating the ConcurrentHashMap key set tolerates putCmd adding entries at the
                // same time, and entries cleared meanwhile come back null and are skipped.
                // Messages are not removed here, so each stored message is handled again on every
                // cycle until cancelCheckCmdTask clears the map.
                Set<String> keyset = cmdMaps.keySet();
                for (String key : keyset) {
                    //消费消息
                    String msg = cmdMaps.get(key);
                    if (msg == null) {
                        continue;
                    }
                    PushManager.getInstance().handleMessage(msg);
                }
            }

            @Override
            public void fail(String businessData, AbsException exception) {
                startCheckCmdTask();
            }
        });
    }

    /**
     * 启动执行消息计时器消费消息
     */
    public static void startCheckCmdTask() {
        Intent intent = new Intent(MelvenixApplication.getContext(), CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        // Request code 0 does not collide with the reconnect or ping alarms because the target
        // component and action differ; cancelCheckCmdTask must rebuild this same intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, LOCAL_CHECK_CMD_SECOND);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        // 使用没有唤醒功能的闹钟
        alarmeManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntent);

        logcat(String.format(AndroidUtils.s(R.string.startcheckcmdtask_delay), LOCAL_CHECK_CMD_SECOND));
    }

    /**
     * 取消Cmd.checkCmd接收计时器
     */
    public static void cancelCheckCmdTask() {
        // Stored commands are dropped along with the alarm, so a later checkCmd call returns at
        // its empty check until putCmd adds new ones.
        clearCmd();

        Intent intent = new Intent(MelvenixApplication.getContext(),
                CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MelvenixApplication.getContext(), 0, intent, 0);
        AlarmManager alarmeManager = (AlarmManager) MelvenixApplication
                .getContext().getSystemService(Context.ALARM_SERVICE);
        alarmeManager.cancel(pendingIntent);

        logcat("cancelCheckCmdTask");
    }
}
