/*
 * Stores one named parameter value for the network given by eid, sending paramName, paramValue,
 * eid and the open token.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

// company参数保存
public class SaveParamRequest extends RequsetWithAppkeyAndSignature {
	public String paramName;
	public String paramValue;
	// 网络id
	public String eid;

	@Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The token is taken from AppSPConfigModule when the body is built, so it is not a field
        // the caller sets.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("paramName", paramName);
		jsonObject.put("paramValue", paramValue);
        jsonObject.put("eid", eid);

        return jsonObject;
    }

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer,
				"openaccess/mcloud/saveParam");
	}
}
