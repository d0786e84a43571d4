/*
 * Pulls extid out of the body's "data" object. extid stays null when "data" is null, empty or not
 * an object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetUserIdByPhoneResponse extends Response {

    public String extid;
    @Override
	protected void decodeBody(JSONObject o) throws Exception {
    	
    	if (o.isNull("data") || o.optString("data").length() == 0)
    		return;
    	
    	JSONObject data = o.optJSONObject("data");
    	if (data ==  null)
    		return ;
    	extid = data.optString("extid");
	}

}
