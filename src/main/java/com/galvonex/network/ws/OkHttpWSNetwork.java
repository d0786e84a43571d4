/*
 * Builds its own OkHttpClient with the given interceptors and an optional HttpDns resolver.
 * openConnection turns the Request into an OkHttp request through OkHttpUtil and opens a
 * WebSocket. OkHttp's callbacks are forwarded to the app's WebSocketListener. A close started by
 * the server is answered with the same code and reason. close sends a normal close and drops the
 * reference, and the same client serves every openConnection.
 */
package com.galvonex.network.ws;

import com.galvonex.network.HttpDns;
import com.galvonex.network.request.Request;
import com.galvonex.network.utils.OkHttpUtil;
import com.galvonex.utils.YZJLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 用 OkHttp 打开推送 WebSocket：地址与请求头取自 Request（与 OkHttpNetwork 同样构建）。
 */
public class OkHttpWSNetwork implements WSNetwork {

    private static final String TAG = "OkHttpWSNetwork";

    private final Request<?> mRequest;
    private final OkHttpClient mHttpClient;
    private final String mUserAgent;
    /**
     * Set by each openConnection and cleared by close.
     */
    private WebSocket mWebSocket;

    public OkHttpWSNetwork(Request<?> request, final HttpDns httpDns, List<Interceptor> interceptors,
                           List<Interceptor> networkInterceptors, String userAgent) {
        mRequest = request;
        mUserAgent = userAgent;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Null lists are skipped, so callers may pass null for none.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        if (httpDns != null) {
            // Hostnames are resolved through httpDns; without it OkHttp uses its default system
            // DNS.
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    // Its address list or UnknownHostException goes to OkHttp unchanged.
                    return httpDns.lookup(hostname);
                }
            });
        }
        mHttpClient = builder.build();
    }

    @Override
    public void openConnection(final WebSocketListener wsl) {
        okhttp3.Request req;
        try {
            req = OkHttpUtil.createRequest(mRequest, mUserAgent);
        } catch (Exception e) {
            YZJLog.e(TAG, "create websocket request error", e);
            wsl.onFailure(e, null);
            return;
        }
        // newWebSocket returns at once; the outcome arrives later through onOpen or onFailure on
        // OkHttp's thread.
        mWebSocket = mHttpClient.newWebSocket(req, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                wsl.onOpen(webSocket, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Only text frames are forwarded; binary frames go to the default handler, which
                // does nothing.
                wsl.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close with the same code so the closing handshake completes
                // and onClosed follows.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // The app listener hears of a clean close only here, after both sides have closed.
                wsl.onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                wsl.onFailure(t, response);
            }
        });
    }

    @Override
    public void close() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, "close");
            mWebSocket = null;
        }
    }
}
