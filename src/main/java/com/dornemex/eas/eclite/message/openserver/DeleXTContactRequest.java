/*
 * Builds a request that deletes one external contact by extcontactid, sending it together with the
 * open token stored in AppSPConfigModule.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class DeleXTContactRequest extends RequsetWithAppkeyAndSignature {

	public String extcontactid;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/delextcontact");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// The token is read each time getPureJSON runs, so the body carries the value stored at
		// that moment.
		jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("extcontactid", extcontactid);
		return jsonObject;
	}

}
