/*
 * Parameter key strings for the start-sign-feedback bridge call: sign id, feedback type and
 * exception feedback reason.
 */
package com.galvonex.checkin;

public class CheckinJsBridgeParams {

    public static final class StartSignFeedback {

        public static final String SIGN_ID = "signId";
        public static final String FEEDBACK_TYPE = "feedbackType";
        public static final String EXCEPTION_FEEDBACK_REASON = "exceptionFeedbackReason";
    }
}
