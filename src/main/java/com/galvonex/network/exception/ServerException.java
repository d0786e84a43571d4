/*
 * Carries a failure reported by the server, keeping the server's own code and message. A null
 * message falls back to a localized default string.
 */
package com.galvonex.network.exception;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class ServerException extends NetworkException {

    private int mErrorCode;
    private String mErrorMessage;

    /**
     * Calls the no-argument super constructor, so no cause is attached.
     */
    public ServerException(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage == null ? AndroidUtils.s(R.string.ext_271) : mErrorMessage;
    }
}
