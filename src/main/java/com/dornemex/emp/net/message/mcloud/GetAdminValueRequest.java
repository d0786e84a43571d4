/*
 * Sends method, eid, openid and token to the open server's getAdminValue action. GET_PARAM and
 * IS_ADMIN are ready-made values for method.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class GetAdminValueRequest extends Request {
	
	public String eid;
	public String openid;
 	public String method;
 	public String token;
 	public static final String GET_PARAM = "getParam";
 	public static final String IS_ADMIN = "isadmin";
	@Override
	public Pair[] getParams() {
		Pair.PairGen gen = new  Pair.PairGen ();
		gen.p("method", method);
		gen.p("eid", eid);
		gen.p("openid", openid);
		gen.p("token", token);
		return gen.get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/getAdminValue");
	}
	
	/**
	 * Returns true, which selects pure JSON mode. getPureJSON and getParams carry the same four
	 * keys, so either encoding sends the same data.
	 */
	public boolean isPureJSONRequestMode(){
		return true;
	}
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject o = new JSONObject();
		o.put("method", this.method);
		o.put("eid",eid);
		o.put("openid", openid);
		o.put("token", token);
		return o;
	}
	
}
