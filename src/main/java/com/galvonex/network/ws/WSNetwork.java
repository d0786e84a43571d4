/*
 * Contract for opening a WebSocket connection with a listener and closing it.
 */
package com.galvonex.network.ws;

public interface WSNetwork {

    void openConnection(WebSocketListener wsl);

    void close();
}
