/*
 * Bundles a status code, a failure message, a close message and a retry count as public mutable
 * fields; the no-argument constructor leaves them at 0 and null.
 */
package com.melvenix.android.event;

/**
 * 连接状态事件
 */
public class ConnectStatusEvent {

    public int status;
    public String failedMsg;
    public String closeMsg;
    public int retryCount;

    public ConnectStatusEvent() {
    }

    public ConnectStatusEvent(int status, String failedMsg, String closeMsg, int retryCount) {
        this.status = status;
        this.failedMsg = failedMsg;
        this.closeMsg = closeMsg;
        this.retryCount = retryCount;
    }


}
