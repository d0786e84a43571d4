/*
 * Wraps the body's "data" object in a MarkInfo. markInfo stays null when the body or "data" is
 * missing, or when "data" is not an object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MarkCreateResponse extends Response {

	public MarkInfo markInfo;

	@Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
	   if(bodyJSON != null){
	       JSONObject data = bodyJSON.optJSONObject("data");
	       if(data != null){
	           markInfo = new MarkInfo(data);
	       }
	   }
	   
    }
	

}
