/*
 * Asks the lightapp getAppListByBrand endpoint for the apps under one brand, posting brandId as a
 * pure JSON body through the appkey-and-signature base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class AppGetAppListByBrandRequest extends RequsetWithAppkeyAndSignature {

	public String brandId;
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/getAppListByBrand");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("brandId", brandId);
		return jsonObj;
	}
}
