/*
 * Saves a default parent setting, sending defaultParentId and ptype as a flat pure-JSON body. Both
 * are public fields that the caller sets before sending.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class SaveDefaultParentsRequest extends RequsetWithAppkeyAndSignature {
	public String defaultParentId;
	public String ptype;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer,
				"openaccess/newrest/saveDefaultParents");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// A null field leaves its key out of the body.
		jsonObject.put("defaultParentId", defaultParentId);
		jsonObject.put("ptype", ptype);
		return jsonObject;
	}
}
