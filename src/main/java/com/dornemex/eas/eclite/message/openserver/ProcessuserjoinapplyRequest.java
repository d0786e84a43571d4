/*
 * Builds the pure-JSON request that answers an application to join a network, sending userid,
 * token, networkid and optype as one flat JSON object. Callers fill the four private fields
 * through the setters before sending. getPureJSON reads them when the body is built, and
 * getHeaderParams adds a fixed appkey plus a signature from EnvConfig.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class ProcessuserjoinapplyRequest extends Request {
	/**
	 * These are the values meant for setOptype, but nothing here checks optype against them.
	 */
	public static final String OPTYPE_A = "A";
	public static final String OPTYPE_R = "R";
	
	private String userid;
    private String token;
    private String networkid;
    private String optype;
    
    public void setUserid(String userid) {
		this.userid = userid;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public void setNetworkid(String networkid) {
		this.networkid = networkid;
	}


	public void setOptype(String optype) {
		this.optype = optype;
	}


	@Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/processjoincompanyapply");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("token", token);
        jsonObject.put("networkid", networkid);
        jsonObject.put("optype", optype);
        return jsonObject;
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

	@Override
	public Pair[] getHeaderParams() {
		// The signature is fetched from EnvConfig on every call, not cached on the request.
		return Pair.p("appkey", "eHVudG9uZw")
				.p("signature", EnvConfig.headerSignature()).get();
	}
    
}
