/*
 * Numeric sign-in status codes for success, invalid time and server error.
 */
package com.galvonex.checkin;

/**
 * 签到状态码
 */
public class CheckinStatusCodes {

    public static final int SUCCESS = 200;
    public static final int TIME_INVALID = 401;
    public static final int SERVER_ERROR = 500;
}
