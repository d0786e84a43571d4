/*
 * Sends one external contact id together with the open token as a pure-JSON body to the remindsms
 * action.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

// 催联系人下载App
public class RemindsmsRequest extends RequsetWithAppkeyAndSignature {
	public String extcontactid;

    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/remindsms");
    }

    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("extcontactid", extcontactid);
        // The token is looked up from AppSPConfigModule each time the body is built.
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return json;
    }
}
