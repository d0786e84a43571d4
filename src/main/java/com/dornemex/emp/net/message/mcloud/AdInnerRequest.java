/*
 * Describes a signed request to the inner ad redirect action that carries one key value. The key
 * is supplied both as a form parameter and as a JSON object, while isPureJSONRequestMode reports
 * false.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AdInnerRequest extends RequsetWithAppkeyAndSignature {

	  public String key;
	    @Override
	    public Pair[] getParams() {
	        Pair.PairGen pg = Pair.p("key", key);
	        return pg.get();
	    }

	    @Override
	    public JSONObject getPureJSON() throws Exception {
	        JSONObject jo = new JSONObject();
	        jo.put("key", key);
	        return jo;
	    }

	    @Override
	    public boolean isPureJSONRequestMode() {
	        return false;
	    }

	    @Override
	    public void genMetaData() {
	        setTypeAndAction(TYPE_OPENServer, "adware/ad/redirect/inner");
	    }
}
