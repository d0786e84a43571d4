/*
 * Wraps a certificate failure as a NetworkException whose error code stays 0 until setErrorCode
 * stores one.
 */
package com.galvonex.network.exception;

public class CertificateException extends NetworkException {

    private int mErrorCode;


    public CertificateException(Throwable throwable) {
        super(throwable);
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }
}
