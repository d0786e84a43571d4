/*
 * Holds a parsed server reply. The JSON constructor copies success, errorCode, errorMessage and
 * data into public fields, and toString joins them into one string. Static constants supply
 * integer kinds and the string keys used to pass values between screens.
 */
package com.galvonex.account.domain;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

public class RegisterFlow implements IProguardKeeper{

    public String data;
    public String errorCode;
    public String errorMessage;

    private final String TAG_SUCCESS = "success";
    private final String TAG_ERR_MSG = "errorMessage";
    private final String TAG_ERR_CODE = "errorCode";
    private final String TAG_DATA = "data";
    public boolean success;

    public RegisterFlow() {

    }

    /**
     * Uses the org.json opt getters, so a missing key gives false for success and an empty string
     * for each text field rather than throwing.
     */
    public RegisterFlow(JSONObject jObject) {
        success = jObject.optBoolean(TAG_SUCCESS);
        errorMessage = jObject.optString(TAG_ERR_MSG);
        errorCode = jObject.optString(TAG_ERR_CODE);
        data = jObject.optString(TAG_DATA);
    }

	/**
	 * Three distinct integer kinds, 0 to 2; nothing in this class reads them.
	 */
	public static final int TYPE_VCODE_REGISTER = 0;
	public static final int TYPE_VCODE_FINDPWD = 1;
	public static final int TYPE_VCODE_HOME = 2;

	public final static String BUNDLE_CODE = "code";
	public final static String BUNDLE_EMAIL = "Email";

	public final static String BUNDLE_MOBILENO = "MobileNo";
	public final static String BUNDLE_POSITION = "Position";
	public final static String BUNDLE_GROUPINFO = "GroupInfo";

	public final static String BUNDLE_X = "x";

	public final static String BUNDLE_TOKEN = "Token";
	public final static String BUNDLE_SERIAL = "Serial";
	public final static String BUNDLE_FROMTYPE = "FromType";
	public final static String BUNDLE_URL = "url";

	public final static String BUNDLE_TYPE_JOIN_CANCEL = "Join_cancel";

    @Override
    public String toString() {
        // No separator follows the errorMessage, errorCode and data labels, so an errorCode of 12
        // prints as errorCode12.
        return "success == " + success + " -- " + "errorMessage"
                + errorMessage + " -- " + "errorCode" + errorCode + " -- "
                + "data" + data + " -- ";
    }

}
