/*
 * Posts appId as a pure JSON body to the lightapp viewtag endpoint through the
 * appkey-and-signature base; the class is marked deprecated.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

@Deprecated
public class AppViewTagRequest extends RequsetWithAppkeyAndSignature {

	public String appId;
	
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/viewtag");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("appId", appId);
		return jsonObj;
	}
}
