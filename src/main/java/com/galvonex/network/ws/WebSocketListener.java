/*
 * Callbacks for a WebSocket's open, close, failure and text-message events, using OkHttp's
 * WebSocket and Response types.
 */
package com.galvonex.network.ws;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface WebSocketListener {

    void onOpen(WebSocket webSocket, Response response);

    void onClose(int code, String reason);

    void onFailure(Throwable t, Response response);

    void onMessage(String text);
}
