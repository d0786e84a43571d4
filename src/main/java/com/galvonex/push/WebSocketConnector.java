/*
 * Opens, uses and closes one WebSocket for the push layer through a WSNetwork built for each
 * connection attempt. connect first closes any previous socket, then opens a new one. Its listener
 * publishes the socket and a single-thread send executor on open, forwards each text frame to
 * ZlzBase and the caller's listener, and shuts the executor down on failure or close. sendMessage
 * queues frames on that executor and writes them only while PushStatus reports the connected
 * state.
 */
package com.galvonex.push;

import android.text.TextUtils;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.utils.NLog;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.OkHttpDns;
import com.galvonex.network.request.Request;
import com.galvonex.network.utils.HttpUtil;
import com.galvonex.network.ws.OkHttpWSNetwork;
import com.galvonex.network.ws.WSNetwork;
import com.galvonex.network.ws.WebSocketListener;
import com.galvonex.network.ws.WebSocketRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * WebSocketConnector
 * <p>
 * WebSocket 操作
 */

class WebSocketConnector implements Connector {

    private static final String TAG = "WebSocketConnector";
    /**
     * wsNetwork is set in connect and cleared by close; webSocket and sendExecutor are filled in
     * only when onOpen runs, so sends made before that are dropped.
     */
    private WSNetwork wsNetwork;
    private WebSocket webSocket;
    private ExecutorService sendExecutor;

    public WebSocketConnector() {
    }

    @Override
    public void connect(final ConnectListener listener) {
        //重连 需要重置
        close();
        // The previous connection is taken down even when the token check below then aborts, which
        // leaves no socket open.
        String openToken = AppSPConfigModule.getInstance().getOpenToken();
        if (TextUtils.isEmpty(openToken)) {
            PushUtils.log(TAG, "openToken is empty, skip connect...");
            return;
        }

        WebSocketRequest wsRequest = new WebSocketRequest();
        wsNetwork = createWSNetWork(wsRequest);
        wsNetwork.openConnection(new WebSocketListener() {

            // Each connection attempt gets its own executor, so shutting it down on failure or
            // close does not touch a newer connection's sender.
            private final ExecutorService exec = Executors.newSingleThreadExecutor();

            @Override
            public void onOpen(WebSocket ws, Response response) {
                webSocket = ws;
                sendExecutor = exec;
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                NLog.i(TAG, "onFailure: " + t.getMessage());
                // A failure reports onFailed and then onClose to the listener, so listeners also
                // see a close event for failed attempts.
                if (!exec.isShutdown()) {
                    exec.shutdown();
                }
                if (listener != null) listener.onFailed(t.getMessage());
                if (listener != null) listener.onClose(t.getMessage());
            }

            @Override
            public void onMessage(String msg) {
                //消息处理
                PushUtils.log(TAG, "onMessage: " + msg);
                NLog.i(TAG, "onMessage: " + msg);
                // Each message goes to ZlzBase before the caller's listener.
                ZlzBase.ins().mZlzAction.onWebSocketMessage(msg);
                if (listener != null) listener.onReceivedMessage(msg);
            }

            @Override
            public void onClose(int code, String reason) {
                PushUtils.log(TAG, "onClose: code = " + code + ", reason = " + reason);
                NLog.e(TAG, "onClose: code = " + code + ", reason = " + reason);
                if (!exec.isShutdown()) {
                    exec.shutdown();
                }
                if (listener != null) listener.onClose("code==" + code + "  reason== " + reason);
            }
        });
    }

    /*发消息*/
    @Override
    public void sendMessage(final String msg) {
        try {
            // Sends before onOpen or after shutdown are silently skipped; execute can still reject
            // a task if a shutdown races this check, and the outer catch reports that.
            if (sendExecutor != null && !sendExecutor.isShutdown()) {
                sendExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // isOpen reads the shared PushStatus state rather than the socket
                            // itself.
                            if (isOpen()) {
                                webSocket.send(msg);
                            }
                        } catch (Exception e) {
                            PushUtils.log(TAG, "sendMsg: Exception = " + e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            TrackUtil.reportError("sendMsg msg == " + msg + ">>>>>" + e.getMessage());
        }
    }

    /*单独关闭*/
    @Override
    public void close() {
        try {
            // On the first connect, wsNetwork and sendExecutor are still null; the resulting
            // exception is swallowed and the finally block still clears the references.
            wsNetwork.close();
            sendExecutor.shutdown();
        } catch (Exception ignored) {
        } finally {
            webSocket = null;
            wsNetwork = null;
        }
    }

    private WSNetwork createWSNetWork(Request<?> request) {
        // Both interceptor lists stay empty, and the same generated user agent goes to the DNS
        // builder and to the network.
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> netInterceptors = new ArrayList<>();
        String userAgent = HttpUtil.genUserAgent();
        OkHttpDns.Builder httpDnsBuilder = new OkHttpDns.Builder();
        httpDnsBuilder.userAgent(userAgent);
        WSNetwork okHttpWSNetwork = new OkHttpWSNetwork(request, httpDnsBuilder.build(),
                interceptors, netInterceptors, userAgent);
        return okHttpWSNetwork;
    }

    private boolean isOpen() {
        int status = PushStatus.getConnetStatus();
        // 0 表示已连接
        if (status == PushStatus.PUSH_CONNET_STATUS_CONNETED) {
            return true;
        }
        return false;
    }

}
