/*
 * Builds a pure JSON request to the lightapp/indexRecommendAppList action. The body carries only
 * the open token, read from AppSPConfigModule each time getPureJSON builds it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class IndexRecommendAppListRequest extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/indexRecommendAppList");

    }
    @Override
    public JSONObject getPureJSON() throws Exception {
    	JSONObject obj = new JSONObject();
    	obj.put("token", AppSPConfigModule.getInstance().getOpenToken());
    	return obj;
    }
}
