/*
 * Callbacks a Connector reports: success, each received text, failure and close.
 */
package com.galvonex.push;

interface ConnectListener {
    void onSuccess();

    void onReceivedMessage(String message);

    void onFailed(String errMsg);

    /**
     * 连接被关闭
     */
    void onClose(String closeReason);
}
