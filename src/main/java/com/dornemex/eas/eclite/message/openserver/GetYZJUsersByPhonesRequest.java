/*
 * Builds the open-server request that looks up YZJ users by phone. The body carries the caller-set
 * phones string and the open token, which AppSPConfigModule supplies at the moment getPureJSON
 * runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class GetYZJUsersByPhonesRequest extends RequsetWithAppkeyAndSignature {

	public String phones;

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json=new JSONObject();
		json.put("phones", phones);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		return json;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/getyzjusersbyphones");
		
	}

}
