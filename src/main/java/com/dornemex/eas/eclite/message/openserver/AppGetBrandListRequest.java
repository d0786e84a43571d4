/*
 * Requests the lightapp brand list with an empty JSON body, so the endpoint path alone selects the
 * call; the class is marked deprecated.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

@Deprecated
public class AppGetBrandListRequest extends RequsetWithAppkeyAndSignature {
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getBrandList");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		return new JSONObject();
	}
}
