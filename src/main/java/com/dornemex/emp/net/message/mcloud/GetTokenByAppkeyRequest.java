/*
 * Sends token, secret, appkey, networkid and a client id to the open server's
 * newrest/gettokenbyappkey action. Pure JSON mode is on, and the headers carry a fixed appkey and
 * the environment's signature.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class GetTokenByAppkeyRequest extends Request {
	
	public String token;
	public String secret;
	public String appkey;
	public String networkid;
	public String appclientid;
	
	@Override
	public Pair[] getParams() {
		// The pair form names the client id "clienttype", while the JSON body names it
		// "appclientid". The key the server receives therefore depends on which encoding is used.
		return Pair.p("token", token).p("secret", secret).p("appkey", appkey).p("networkid", networkid).p("clienttype", appclientid).get();
	}
	
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("secret", secret);
		json.put("appkey", appkey);
		json.put("networkid", networkid);
		json.put("appclientid", appclientid);
		return json;
	}

	@Override
	public void genMetaData() {
		 
		 setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/gettokenbyappkey");
	}
	
	public boolean isPureJSONRequestMode() {
		return true;
	}
	public Pair[] getHeaderParams() {
    	return Pair.p("appkey", "APP_KEY_PLACEHOLDER")
    			.p("signature", EnvConfig.headerSignature()).get();
    }

}
