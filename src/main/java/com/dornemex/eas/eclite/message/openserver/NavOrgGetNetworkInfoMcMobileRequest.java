/*
 * Builds the getNetworkInfoMcMobile open-server request, whose only body field is the open token
 * read from AppSPConfigModule when getPureJSON runs. No mode is set here, unlike the requests that
 * call setMode.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class NavOrgGetNetworkInfoMcMobileRequest extends
		RequsetWithAppkeyAndSignature {

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token",AppSPConfigModule.getInstance().getOpenToken());
		return json;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getNetworkInfoMcMobile");

	}

}
