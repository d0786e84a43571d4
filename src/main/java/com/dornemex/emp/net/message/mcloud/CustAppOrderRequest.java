/*
 * Builds a pure JSON request to the open server's lightapp/custAppOrder action; the body carries
 * the apps array under "apps".
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustAppOrderRequest extends RequsetWithAppkeyAndSignature {

	public String[] apps;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/custAppOrder");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("apps", toJsonArray(apps));
		return json;
	}

	private JSONArray toJsonArray(String[] apps) {
		JSONArray data = null;
		// Null or empty apps leaves data null, and JSONObject.put with a null value drops the key,
		// so the body is then just {}.
		if (apps != null && apps.length > 0) {
			ArrayList<String> phones = new ArrayList<String>();
			for (int i = 0; i < apps.length; i++) {
				phones.add(apps[i]);
			}
			data = new JSONArray(phones);
		}
		return data;
	}
}
