/*
 * Response for the join reminder. Its decodeBody ignores the body and keeps no fields.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RemindJoinNetworkResponse extends Response{

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		
	}
    
    

}
