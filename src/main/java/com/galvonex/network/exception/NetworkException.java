/*
 * Base checked exception for network failures, carrying a numeric error code and a user-facing
 * message. Subclasses override getErrorCode, and the default message formats that code into a
 * localized string resource.
 */
package com.galvonex.network.exception;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getErrorCode() {
        return 1000;
    }

    /**
     * Reads the code through getErrorCode, so a subclass that overrides only the code still gets a
     * matching message.
     */
    public String getErrorMessage() {
        return String.format(AndroidUtils.s(R.string.ext_269), getErrorCode());
    }
}
