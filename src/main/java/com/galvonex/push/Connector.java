/*
 * Transport that PushManager uses to connect with a listener, send text and close.
 */
package com.galvonex.push;

interface Connector {
    void connect(ConnectListener conn);

    void sendMessage(String message);

    void close();
}
