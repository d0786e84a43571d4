/*
 * Turns the reply's "data" array into a list of YZJUserPhoneStatus through getAllPhonesStatus. A
 * null body leaves AllPhonesStatus null, and a missing array is passed on as null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class GetYZJUsersByPhonesResponse extends Response {

	public List<YZJUserPhoneStatus> AllPhonesStatus=null;
	@Override
	protected void decodeBody(JSONObject jso) throws Exception {
		if(jso!=null){
	        AllPhonesStatus=YZJUserPhoneStatus.getAllPhonesStatus(jso.optJSONArray("data"));
		}
	}

}
