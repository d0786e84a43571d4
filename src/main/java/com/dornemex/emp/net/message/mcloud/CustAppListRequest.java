/*
 * Fetches the customer app list from the openaccess custAppList action. The body is pure JSON
 * whose only field is the open token, read from AppSPConfigModule when getPureJSON runs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class CustAppListRequest extends RequsetWithAppkeyAndSignature {
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer,  "openaccess/lightapp/custAppList");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return jsonObject;
    }
}
