/*
 * Posts {"eid": eid} as a pure JSON body to the open server's newrest/getAdminByEid action, with
 * headers of its own.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class GetAdminOpenIdRequest extends Request {
	
	public String eid;
	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject object = new JSONObject();
		object.put("eid", eid);
		return object;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getAdminByEid");
	}
	
	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}
	
	/**
	 * The headers carry a fixed appkey, the environment's signature and the static
	 * HttpRemoter.openToken. The token is read when this method runs, so its value at that moment
	 * is the one sent.
	 */
	public Pair[] getHeaderParams() {
    	return Pair.p("appkey", "APP_KEY_PLACEHOLDER")
    			.p("signature", EnvConfig.headerSignature()).
    			p("openToken", HttpRemoter.openToken).get();
    }

}
