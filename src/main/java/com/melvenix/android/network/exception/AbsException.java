package com.melvenix.android.network.exception;

/**
 * Failure of a background task or of a request of the GJHttp engines.
 */
public class AbsException extends Exception {
    public String msg;
    protected int statusCode = -1;

    public AbsException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public AbsException(Throwable cause) {
        super(cause);
        this.msg = cause == null ? null : cause.getMessage();
    }

    public AbsException(String msg, Throwable cause) {
        super(msg, cause);
        this.msg = msg;
    }

    /** A failed HTTP exchange: statusCode is the HTTP status. */
    public AbsException(int statusCode, String msg) {
        this(msg);
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
