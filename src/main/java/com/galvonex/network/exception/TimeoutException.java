/*
 * Wraps a timeout failure as a NetworkException that reports the fixed error code 1002.
 */
package com.galvonex.network.exception;

public class TimeoutException extends NetworkException {

    public TimeoutException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1002;
    }
}
