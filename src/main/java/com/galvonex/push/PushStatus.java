/*
 * Static holder of push protocol constants and of the process-wide connection state. It keeps the
 * connection status, a retry counter and a logout flag in plain static fields that PushManager
 * updates from connector callbacks. isConnectUnable combines the logout flag with network, login
 * and activity-visibility checks. It also builds the JSON query commands sent after each
 * successful connection.
 */
package com.galvonex.push;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.EContactApplication;

public class PushStatus {

    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String MSGFROMSYSTEM = "msgFromSystem";
    public static final String MESSAGE = "message";

    /**
     * Key of the command name in every push message; PushManager dispatches on its value.
     */
    public static final String CMD = "cmd";
    public static final String CMD_MESSAGE = "message";
    public static final String CMD_MESSAGEREAD = "messageRead";
    public static final String CMD_EXTSYSTEMMSG = "extSystemMsg";
    public static final String CMD_EXTMESSAGE = "extMessage";
    public static final String CMD_EXTMESSAGEREAD = "extMessageRead";
    public static final String CMD_PRESENCE = "presence";
    public static final String CMD_PUBACCTCHANGE = "pubAcctChange";
    public static final String CMD_EXITGROUP = "exitGroup";
    public static final String CMD_EXITEXTGROUP = "exitExtGroup";
    public static final String CMD_ADDRESSBOOK = "addressbook";
    public static final String CMD_MCLOUDPARAM = "mCloudParam";
    public static final String CMD_AUTH = "auth";
    public static final String UPDATE_TIME = "updateTime";
    public static final String PUBACCTIDS = "pubAcctIds";
    /**
     * Unlike the other CMD_ names, this is a complete JSON message ready to send rather than a
     * command name.
     */
    public static final String CMD_PING = "{\"cmd\":\"ping\"}";
    public static final String CMD_PONG = "pong";
    public static final String CMD_APPSUB = "appSub";

    //0连接成功
    public static final int PUSH_CONNET_STATUS_CONNETED = 0;
    //1连接中
    public static final int PUSH_CONNET_STATUS_CONNETING = 1;
    //2未连接
    public static final int PUSH_CONNET_STATUS_UNCONNETED = 2;
    //仅轮询
    public static final int WEBSOCKET_MODE_ONLY_ROUND = 0;
    //仅websocket
    public static final int WEBSOCKET_MODE_ONLY_WEBSOCKET = 1;
    //websocket和轮询两种方式
    public static final int WEBSOCKET_MODE_2 = 2;

    private static int mConnetStatus = PUSH_CONNET_STATUS_UNCONNETED;
    private static int mConnetRetryCount = 0;
    /**
     * Set through setConneteUnable; while it is true, isConnectUnable is true regardless of
     * network or login.
     */
    private static boolean isLogout = false;

    public static int getConnetStatus() {
        return mConnetStatus;
    }

    public static void setUnconnected() {
        mConnetStatus = PUSH_CONNET_STATUS_UNCONNETED;
    }

    public static void setConnected() {
        mConnetStatus = PUSH_CONNET_STATUS_CONNETED;
    }

    public static void setConnecting() {
        mConnetStatus = PUSH_CONNET_STATUS_CONNETING;
    }

    public static boolean isUnconnected() {
        // True in both the unconnected and the connecting states.
        return !isConnected();
    }

    public static boolean isConnected() {
        return getConnetStatus() == PUSH_CONNET_STATUS_CONNETED;
    }

    public static boolean isConnecting() {
        return getConnetStatus() == PUSH_CONNET_STATUS_CONNETING;
    }

    public static void setConneteUnable(boolean unable) {
        isLogout = unable;
    }

    public static boolean isConnectUnable() {
        // Any one of the four conditions blocks connecting; PushManager then cancels its ping and
        // delayed-connect tasks or logs the user out.
        return isLogout || !RuntimeConfig.isNetworkAvailable() || !AppPrefs.isIs_login()
                || !EContactApplication.isActivityVisible();
    }

    public static boolean isConnectInTask() {
        return isConnected() || isConnecting();
    }

    public static void setRetryCount() {
        // Increments the in-memory counter and also calls UserPrefs.setWebSocketRetryCount;
        // resetRetryCount only zeroes the in-memory value.
        mConnetRetryCount++;
        UserPrefs.setWebSocketRetryCount();
    }

    public static int getRetryCount() {
        return mConnetRetryCount;
    }

    public static void resetRetryCount() {
        mConnetRetryCount = 0;
    }

    /**
     * 获取发送的带查询的cmd
     */
    public static String getCmdQueryByKey(String cmdKey) {
        // Builds a query without a lastUpdateTime field.
        return getCmdQueryByKey(cmdKey, null);
    }

    /**
     * 获取发送的带查询的cmd
     */
    public static String getCmdQueryByKey(String cmdKey, String lastUpdateTime) {
        // Example: key "messageRead" with no time gives {"cmd":"messageRead", "type":"query"};
        // with time "100", the lastUpdateTime pair is added before the closing brace. A null or
        // empty key is returned as is.
        if (!TextUtils.isEmpty(cmdKey)) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"cmd\":\"");
            sb.append(cmdKey);
            sb.append("\", \"type\":\"query\"");
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                sb.append(",\"lastUpdateTime\":\"");
                sb.append(lastUpdateTime);
                sb.append("\"");
            }
            sb.append("}");
            cmdKey = sb.toString();
        }
        return cmdKey;
    }

    /**
     * 连接成功后查询一次
     */
    public static void execQueryCmdAfterConnected() {
        // Sends eight query commands in a fixed order, and only the pubAcctChange query carries a
        // last update time. Each one goes through trySendMsg, so any query that finds the
        // connection no longer open triggers retryConnect instead of being sent.
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_MESSAGE));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_MESSAGEREAD));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_ADDRESSBOOK));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_MCLOUDPARAM));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_PUBACCTCHANGE,
                        UserPrefs.getPublicAccoutLastUpdateTime()));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_APPSUB));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_EXITGROUP));
        PushManager.getInstance().trySendMsg(
                getCmdQueryByKey(CMD_EXTSYSTEMMSG));
    }

}
