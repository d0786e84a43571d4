/*
 * Wraps a server or parsing error. Every constructor copies the message into detail_error, and
 * code stays -1 unless the code-taking constructor is used, which also sets the inherited
 * statusCode.
 */
package com.melvenix.android.exception;

import com.melvenix.android.network.exception.AbsException;

/**
 * Error answered by the server ({"error_code", "detail_error"}) or met while parsing its data.
 */
public class WeiboException extends AbsException {
    public int code = -1;
    public String detail_error;

    public WeiboException(String msg) {
        super(msg);
        detail_error = msg;
    }

    public WeiboException(String msg, Throwable cause) {
        super(msg, cause);
        detail_error = msg;
    }

    public WeiboException(String msg, int code) {
        super(msg);
        this.code = code;
        this.statusCode = code;
        detail_error = msg;
    }

    public int getCode() {
        return code;
    }
}
