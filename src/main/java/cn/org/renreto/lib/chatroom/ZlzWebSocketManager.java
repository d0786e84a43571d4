/*
 * Keeps one chat WebSocket open while the UI is active and turns its incoming text frames into
 * ZlzWsBean events on the default EventBus. Callers drive it with onResume and onPause, and
 * onPause only takes effect 500 ms later through mHandler, so a prompt onResume cancels it.
 * Listener callbacks arrive off the main thread and are re-posted to mHandler, which runs on the
 * main looper, so mSocket, the pause flags and the retry count change there. A lost or failed
 * connection schedules a retry through sendRecWebSocket and doRecWebSocket, with delays that grow.
 */
package cn.org.renreto.lib.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.entity.ZlzWsBean;
import cn.org.renreto.lib.utils.Logger;

import com.alibaba.fastjson.JSON;
import com.neovisionaries.ws.client.PayloadGenerator;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZlzWebSocketManager {
    private static String TAG = ZlzWebSocketManager.class.getSimpleName();
    private static ZlzWebSocketManager instance = null;

    /**
     * Message codes for mHandler: one for a delayed pause and one for a scheduled reconnect.
     */
    private static final int MSG_UI_PAUSE = 2020202;
    private static final int MSG_WS_RECONNECT = 2020203;
    private WebSocket mSocket;

    private Handler mHandler;
    private String curUserId;

    /**
     * uiPaused starts true, so nothing connects until the first onResume; wsPaused being true
     * tells onResume that it must open a new socket.
     */
    private boolean uiPaused = true;
    private boolean wsPaused = true;
    /**
     * Counts reconnect attempts since the last successful connect; sendRecWebSocket uses it to
     * pick the retry delay.
     */
    private long wsRecTimes;

    private WebSocketListener socketListener = new MyWebSocketListener() {
        @Override
        public void onConnected(final WebSocket websocket, final Map<String, List<String>> headers) throws Exception {
            Logger.e("ws", "连接成功");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    postConnected(websocket, headers);
                }
            });
        }

        @Override
        public void postConnected(WebSocket websocket, Map<String, List<String>> headers) {
            // If the UI paused while the connect was in progress, the new socket is dropped;
            // mSocket does not point to it, so its onDisconnected schedules no retry.
            if (uiPaused) {
                websocket.disconnect();
                return;
            }
            // A successful connect resets the count, so the next drop retries at once.
            wsRecTimes = 0;
            mSocket = websocket;
        }

        @Override
        public void onConnectError(final WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendRecWebSocket();
                }
            });
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the loss of the current socket triggers a retry; closeWebSocket clears
                    // mSocket before this posted check runs, so a socket closed on purpose is
                    // skipped.
                    if (websocket == mSocket) {
                        mSocket = null;
                        //重连
                        sendRecWebSocket();
                        Logger.e("ws", "onDisconnected");
                    }
                }
            });
        }

        @Override
        public void onTextMessage(WebSocket websocket, final String text) throws Exception {
            Logger.e("ws", "onTextMessage" + text);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    postTextMessage(websocket, text);
                }
            });
        }

        @Override
        public void postTextMessage(WebSocket websocket, String text) {
            // Frames from any socket other than mSocket are not delivered, and that socket is
            // disconnected.
            if (websocket != mSocket) {
                websocket.disconnect();
                return;
            }
            ZlzWsBean websocketBean = JSON.parseObject(text, ZlzWsBean.class);
            EventBus.getDefault().post(websocketBean);
        }
    };

    private ZlzWebSocketManager() {
        Context context = ZlzBase.ins().mContext;
        mHandler = new ImPollingHandler(context.getMainLooper());
    }

    public static ZlzWebSocketManager getInstance() {
        if (instance == null) {
            synchronized (ZlzWebSocketManager.class) {
                instance = new ZlzWebSocketManager();
            }
        }
        return instance;
    }

    /**
     * Schedules one MSG_WS_RECONNECT and replaces any pending one, but only while no socket is
     * held, the UI is active and both a user id and a token exist.
     */
    private void sendRecWebSocket() {
        mHandler.removeMessages(MSG_WS_RECONNECT);
        if (mSocket == null) {
            if (!uiPaused) {
                String userId = ZlzBase.ins().mKdAction.getCurUser().userId;
                String token = ZlzBase.ins().mKdAction.getCurUser().token;
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    // The delay grows with wsRecTimes: 0 gives 0 ms, 1 gives 60 s, 2 gives 120 s,
                    // and 3 or more gives 10 minutes. For example, if the first connect from
                    // onResume fails, wsRecTimes is still 0, so the retry runs at once and
                    // doRecWebSocket raises the count to 1; a second failure then waits one
                    // minute.
                    int delay = 10 * 60 * 1000;
                    if (wsRecTimes == 0) {
                        delay = 0;
                    } else if (wsRecTimes == 1) {
                        delay = 60 * 1000;
                    } else if (wsRecTimes == 2) {
                        delay = 2 * 60 * 1000;
                    }
                    Log.e("ws", "set reconnect in " + delay);
                    mHandler.sendEmptyMessageDelayed(MSG_WS_RECONNECT, delay);
                }
            }
        }
    }

    /**
     * Runs when MSG_WS_RECONNECT fires. It checks the conditions again because state may have
     * changed during the delay, then counts the attempt before connecting.
     */
    public void doRecWebSocket() {
        if (mSocket == null) {
            if (!uiPaused) {
                String userId = ZlzBase.ins().mKdAction.getCurUser().userId;
                String token = ZlzBase.ins().mKdAction.getCurUser().token;
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    wsRecTimes++;
                    initWebSocket();
                    curUserId = userId;
                }
            }
        }
    }

    /**
     * Cancels any pending retry and closes the current socket before building a new one. The token
     * goes into both the URL path and the access-token header. connectAsynchronously returns at
     * once, and the outcome arrives through socketListener.
     */
    private void initWebSocket() {
        mHandler.removeMessages(MSG_WS_RECONNECT);
        closeWebSocket();

        WebSocketFactory factory = new WebSocketFactory();
        try {
            String token = ZlzBase.ins().mKdAction.getCurUser().token;
            // 10000 is the connect timeout in milliseconds.
            WebSocket socket = factory.createSocket(UrlConst.getUrl("/zlz/chat/webSocket/" + token), 10000);
            socket.addHeader("access-token", token);
            socket.addHeader("Upgrade", "websocket");
            socket.addHeader("Connection", "Upgrade");

            // Every 45 seconds a ping frame is sent whose payload is the bytes of "ping".
            socket.setPingInterval(45 * 1000);
            socket.setPingPayloadGenerator(new PayloadGenerator() {
                @Override
                public byte[] generate() {
                    return "ping".getBytes();
                }
            });
            socket.addListener(socketListener);
            socket.connectAsynchronously();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * curUserId is cleared on every call, but a socket is closed and removed from mSocket only if
     * it is open.
     */
    private void closeWebSocket() {
        curUserId = null;
        if (mSocket != null && mSocket.isOpen()) {
            mSocket.sendClose();
            mSocket.disconnect();
            mSocket = null;
        }
    }

    public boolean isUiPaused() {
        return uiPaused;
    }

    /**
     * Cancels any pending pause first. Without a user id or token, the socket is closed and
     * nothing connects. If the user has changed, the old socket is closed. A connect starts only
     * when mSocket is null and wsPaused is true. Setting wsPaused to false afterwards stops a
     * second onResume, made while a connect is still pending, from opening another socket.
     */
    public void onResume() {
        mHandler.removeMessages(MSG_UI_PAUSE);
        uiPaused = false;
        String userId = ZlzBase.ins().mKdAction.getCurUser().userId;
        String token = ZlzBase.ins().mKdAction.getCurUser().token;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            closeWebSocket();
            wsPaused = true;
            return;
        }
        if (!TextUtils.equals(curUserId, userId)) {
            closeWebSocket();
            wsPaused = true;
        }
        if (mSocket == null && wsPaused) {
            initWebSocket();
            curUserId = userId;
        }
        wsPaused = false;
    }

    public void onPause() {
        // An onResume within the 500 ms delay removes this message, so the socket stays open.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UI_PAUSE), 500);
    }

    @SuppressLint("HandlerLeak")
    private class ImPollingHandler extends Handler {
        public ImPollingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Sets both flags to paused, so a late onConnected drops its socket and the next
                // onResume opens a fresh connection.
                case MSG_UI_PAUSE:
                    wsPaused = true;
                    uiPaused = true;
                    closeWebSocket();
                    break;
                case MSG_WS_RECONNECT:
                    doRecWebSocket();
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
