/*
 * Signals that a response body could not be parsed, with the fixed code 1003 and a fixed localized
 * message instead of the base class's formatted code.
 */
package com.galvonex.network.exception;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class ParseException extends NetworkException {

    public ParseException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }

    @Override
    public String getErrorMessage() {
        return AndroidUtils.s(R.string.ext_270);
    }
}
