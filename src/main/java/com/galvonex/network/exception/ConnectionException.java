/*
 * Wraps a connection failure as a NetworkException that reports the fixed error code 1001.
 */
package com.galvonex.network.exception;

public class ConnectionException extends NetworkException {

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1001;
    }
}
