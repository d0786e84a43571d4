/*
 * Maps a caught exception to the NetworkException subtype the callers use. Unknown-host and
 * connection-refused errors become ConnectionException, socket timeouts become TimeoutException,
 * and certificate errors become the package's CertificateException with an expired or generic
 * code. Anything else becomes a plain NetworkException.
 */
package com.galvonex.network;

import com.galvonex.network.exception.ConnectionException;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.TimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;

/**
 * 描述：WrapperException
 *
 */
class WrapperException {

    // 异常对象
    private Exception exception;

    public WrapperException(Exception exception) {
        this.exception = exception;
    }

    /**
     * The first matching check wins. For example, a SocketTimeoutException yields
     * TimeoutException, while an IOException that matches no check yields a plain
     * NetworkException.
     */
    public NetworkException unwrap() {
        // 网络异常
        NetworkException e;
        if ((exception instanceof UnknownHostException)
                || (exception instanceof ConnectException)) {// 未连接网络
            e = new ConnectionException(exception);
        } else if (exception instanceof SocketTimeoutException) {// 连接超时
            e = new TimeoutException(exception);
        } else if (exception instanceof CertificateException) {// 证书错误，如：证书过期、证书错误等
            com.galvonex.network.exception.CertificateException _certExp = new com.galvonex.network.exception.CertificateException(exception);
            // CertificateExpiredException extends CertificateException, so it is tested inside the
            // certificate branch and gets code 1011 instead of 1010.
            if (exception instanceof CertificateExpiredException) {// 证书过期错误
                _certExp.setErrorCode(NetErrorCode.CERTIFICATE_EXPIRE_ERROR);
            } else {
                _certExp.setErrorCode(NetErrorCode.CERTIFICATE_ERROR);
            }

            e = _certExp;
        } else {// 其他异常
            // The original exception is kept as the wrapped value, so the caller can still inspect
            // it.
            e = new NetworkException(exception);
        }

        return e;
    }

}
