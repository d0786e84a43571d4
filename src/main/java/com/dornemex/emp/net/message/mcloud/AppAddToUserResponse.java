/*
 * Reads a code and a message from the data object of the response body. When the keys are absent,
 * code defaults to 0 and msg to an empty string.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AppAddToUserResponse extends Response {
    private int mCode;
    private String mMsg;

    public int getCode() {
    	return mCode;
    }
    
    public String getMsg() {
    	return mMsg;
    }
    
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    	JSONObject dataObject = bodyJSON.optJSONObject("data");
    	mCode = dataObject.optInt("code",0);
    	mMsg = dataObject.optString("msg");
    }
}
