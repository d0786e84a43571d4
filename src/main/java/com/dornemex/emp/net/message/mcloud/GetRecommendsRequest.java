/*
 * Builds a pure JSON request to the open server's newrest/getrecommends action; the body holds the
 * current user's id and network id.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecommendsRequest extends RequsetWithAppkeyAndSignature {

	public JSONArray contacts;
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// Both values are read when getPureJSON runs, not when the request object is created.
		json.put("userid", Me.get().getUserId());
		json.put("networkid", UserPrefs.getNetworkId());
		
		return json;
	}

	@Override
	public void genMetaData() {
		 setMode(MODE_PURE_JSON);
		 setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getrecommends");
	}

}
