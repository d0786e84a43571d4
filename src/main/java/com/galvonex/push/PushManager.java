/*
 * Singleton that drives the push connection: it owns the Connector and the set of CmdHandlers and
 * keeps PushStatus and one shared ConnectStatusEvent in step with connector callbacks. connect()
 * checks PushStatus, marks the state connecting, posts the event through BusProvider.postOnMain
 * and hands a ConnectListener to the connector. On success it starts the ping and check tasks and
 * sends the initial queries through PushStatus.execQueryCmdAfterConnected, which calls back into
 * trySendMsg; on close it schedules a delayed reconnect. Each received text goes to handleMessage,
 * which parses it as JSON and dispatches it by its cmd field.
 */
package com.galvonex.push;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.ConnectStatusEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.galvonex.push.handlers.AddressBookCmdHandler;
import com.galvonex.push.handlers.AppSubCmdHandler;
import com.galvonex.push.handlers.AuthCmdHandler;
import com.galvonex.push.handlers.ExitExtGroupCmdHandler;
import com.galvonex.push.handlers.ExitGroupCmdHandler;
import com.galvonex.push.handlers.ExtSystemMsgCmdHandler;
import com.galvonex.push.handlers.MCloudParamCmdHandler;
import com.galvonex.push.handlers.MessageCmdHandler;
import com.galvonex.push.handlers.MessageReadCmdHandler;
import com.galvonex.push.handlers.PongCmdHandler;
import com.galvonex.push.handlers.PresenceCmdHandler;
import com.galvonex.push.handlers.PubAcctChangeCmdHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class PushManager {

    private static volatile PushManager instance;
    private static final String TAG = "WebSocketManager";
    /**
     * Set while a connect attempt is in flight, and cleared by the onSuccess, onFailed and onClose
     * callbacks and by close().
     */
    private AtomicBoolean ifConnectRunning = new AtomicBoolean(false);

    /**
     * One event object is reused for every status post; its fields are overwritten and never
     * cleared, so failedMsg and closeMsg keep earlier values.
     */
    private ConnectStatusEvent event = new ConnectStatusEvent();
    /**
     * websocket连接
     */
    private Connector connector;
    /**
     * A HashSet, so iteration order is unspecified; handleMessage uses the first handler whose
     * supportedCmd matches.
     */
    private Set<CmdHandler> cmdHandlers;

    private PushManager() {
        connector = new WebSocketConnector();
        cmdHandlers = new HashSet<>();
        cmdHandlers.add(new AddressBookCmdHandler());
        cmdHandlers.add(new AppSubCmdHandler());
        cmdHandlers.add(new AuthCmdHandler());
        cmdHandlers.add(new ExitExtGroupCmdHandler());
        cmdHandlers.add(new ExitGroupCmdHandler());
        cmdHandlers.add(new ExtSystemMsgCmdHandler());
        cmdHandlers.add(new MCloudParamCmdHandler());
        cmdHandlers.add(new MessageCmdHandler());
        cmdHandlers.add(new MessageReadCmdHandler());
        cmdHandlers.add(new PongCmdHandler());
        cmdHandlers.add(new PresenceCmdHandler());
        cmdHandlers.add(new PubAcctChangeCmdHandler());
    }

    /**
     * Double-checked lazy singleton; the volatile instance field lets the unsynchronized first
     * check see a fully built object.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void connect() {
        PushUtils.log(TAG, "startConnect isConnectUnable = " + PushStatus.isConnectUnable()
                + " and isOpen = " + PushStatus.isConnected() + " or isConnecting = " + PushStatus.isConnecting()
                + " and ifConnectRunning = " + ifConnectRunning.get());
        if (!PushStatus.isConnectUnable()) {
            // 已连接或者连接中时不重复操作
            if (!PushStatus.isConnected() && !PushStatus.isConnecting() && ifConnectRunning.compareAndSet(false, true)) {
                ifConnectRunning.set(true);
                // Status and the connecting event are set before connector.connect, so later
                // callers see isConnecting and skip; compareAndSet lets only one caller through.
                PushStatus.setConnecting();
                event.status = PushStatus.PUSH_CONNET_STATUS_CONNETING;
                BusProvider.postOnMain(event);
                PushUtils.log(TAG, "startConnect ifConnectRunning === " + ifConnectRunning.get());
                connector.connect(new ConnectListener() {
                    @Override
                    public void onSuccess() {
                        // Order matters here: setConnected must come before
                        // execQueryCmdAfterConnected, because trySendMsg only sends when
                        // connected, and the retry count is tracked and posted before
                        // resetRetryCount zeroes it.
                        ifConnectRunning.set(false);
                        PushStatus.setConnected();
                        PushUtils.log(TAG, "===== conn success == ifConnectRunning === " + ifConnectRunning.get());
                        TrackUtil.sendWebSocketOpenToUmeng(PushStatus.getRetryCount());
                        event.status = PushStatus.PUSH_CONNET_STATUS_CONNETED;
                        event.retryCount = PushStatus.getRetryCount();
                        BusProvider.postOnMain(event);
                        PushStatus.resetRetryCount();
                        // In combined mode a success schedules switchWebsocketModeTask(true), the
                        // same call that retryConnect makes on the third retry.
                        if (PushStatus.WEBSOCKET_MODE_2 == AppPrefs.getWebSocketMode()) {
                            PushUtils.switchWebsocketModeTask(true);
                        }
                        PushUtils.startPingTask();
                        PushStatus.execQueryCmdAfterConnected();
                        PushUtils.startCheckCmdTask();
                    }

                    @Override
                    public void onReceivedMessage(String message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        // Unlike onClose, a failure updates the shared event without posting it
                        // and does not call retryConnect.
                        ifConnectRunning.set(false);
                        PushStatus.setUnconnected();
                        PushUtils.log(TAG, "onFailed ifConnectRunning == " + ifConnectRunning.get());
                        TrackUtil.sendWebSocketFailedToUmeng(errMsg);
                        event.status = PushStatus.PUSH_CONNET_STATUS_UNCONNETED;
                        event.failedMsg = errMsg;
                    }

                    @Override
                    public void onClose(String closeReason) {
                        ifConnectRunning.set(false);
                        PushStatus.setUnconnected();
                        PushUtils.log(TAG, "onClose ifConnectRunning == " + ifConnectRunning.get());
                        TrackUtil.sendWebSocketCloseToUmeng(closeReason);
                        event.closeMsg = closeReason;
                        event.status = PushStatus.PUSH_CONNET_STATUS_UNCONNETED;
                        event.retryCount = PushStatus.getRetryCount();
                        BusProvider.postOnMain(event);
                        // Each close schedules a delayed reconnect through retryConnect, which
                        // also increments the retry count.
                        retryConnect();
                    }
                });
            }
        } else {
            // Reached when isConnectUnable is true; it stops the ping and delayed-connect tasks so
            // nothing reconnects in the background.
            PushUtils.cancelPingTask();
            PushUtils.cancelConnectDelayTask();
        }
    }

    public void sendMessage(String message) {
        connector.sendMessage(message);
    }

    public void trySendMsg(String message) {
        // Null or empty messages are ignored; getCmdQueryByKey returns an empty key unchanged, so
        // such queries stop here.
        if (!TextUtils.isEmpty(message)) {
            PushUtils.log(TAG, "trySendMsg == " + message);
            // When connecting is not allowed, the user is logged out through PushUtils; when the
            // connection is merely closed, the message is neither sent nor kept, and only a
            // reconnect is scheduled.
            if (PushStatus.isConnectUnable()) {
                PushUtils.log(TAG, "trySendMsg =不可连接执行断开= ");
                PushUtils.userLogOut();
            } else {
                if (PushStatus.isConnected()) {
                    sendMessage(message);
                } else {
                    retryConnect();
                }
            }
        }
    }

    private void retryConnect() {
        // Example: in WEBSOCKET_MODE_2 after two earlier retries the count is 2, so this call
        // switches mode and then raises the count to 3. This check runs even when connecting is
        // not allowed.
        if (PushStatus.WEBSOCKET_MODE_2 == AppPrefs.getWebSocketMode()
                && PushStatus.getRetryCount() == 2) {
            PushUtils.switchWebsocketModeTask(true);
        }
        PushUtils.log(TAG, "PushBaseTask retryConnect : PushStatus.isConnectUnable == "
                + PushStatus.isConnectUnable());
        if (!PushStatus.isConnectUnable()) {
            PushUtils.cancelPingTask();
            PushStatus.setRetryCount();
            TrackUtil.sendWebSocketRetryToUmeng();
            PushUtils.startConnectDelayTask();
        }
    }

    public void close() {
        // Clears the in-flight flag and marks the state unconnected before closing the connector,
        // so a later connect() can start a new attempt.
        ifConnectRunning.set(false);
        PushUtils.log(TAG, "close ifConnectRunning == " + ifConnectRunning.get());
        TrackUtil.sendWebSocketCloseToUmeng("ByClient");
        PushStatus.setUnconnected();
        connector.close();
    }


    public void handleMessage(String message) {
        try {
            // Text that is not valid JSON throws here and is only logged, so PushUtils.putCmd sees
            // only parsed messages; exceptions from a handler are caught and logged the same way.
            JSONObject obj = new JSONObject(message);
            PushUtils.putCmd(message);
            // optString yields an empty string when cmd is missing, which matches no handler
            // unless one reports an empty command.
            String cmd = obj.optString(PushStatus.CMD);

            boolean handled = false;
            for (CmdHandler handler : cmdHandlers) {
                if (StringUtils.equals(cmd, handler.supportedCmd())) {
                    handler.handleMessage(obj);
                    handled = true;
                    break;
                }
            }
            if (!handled) {
                PushUtils.log(TAG, "Unsupported message : " + message);
            }
        } catch (Exception e) {
            PushUtils.log(TAG, "handleMessage error !" + e.getMessage());
            return;
        }
    }

    /**
     * Cancels every handler whose supportedCmd equals cmd, not just the first one.
     */
    public void cancel(String cmd) {
        for (CmdHandler handler : cmdHandlers) {
            if (StringUtils.equals(cmd, handler.supportedCmd())) {
                handler.cancel();
            }
        }
    }

    public void cancelAll() {
        for (CmdHandler handler : cmdHandlers) {
            handler.cancel();
        }
    }
}
