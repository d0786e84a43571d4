/*
 * Asks the lightapp getChildBrandList endpoint for the child brands of one brand, posting brandId
 * as a pure JSON body through the appkey-and-signature base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AppGetChildBrandListRequest extends RequsetWithAppkeyAndSignature {

	public String brandId;
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getChildBrandList");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("brandId", brandId);
		return jsonObj;
	}
}
