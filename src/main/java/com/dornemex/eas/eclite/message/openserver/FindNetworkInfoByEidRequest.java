/*
 * Builds a request that looks up network info for one eid. It sends the open token read from
 * AppSPConfigModule at the time the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class FindNetworkInfoByEidRequest extends RequsetWithAppkeyAndSignature {
    /**
     * 网络ID
     */
    public String eid;

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        // eid must be set by the caller first, because org.json's put with a null value leaves the
        // key out of the body.
        jsonObject.put("eid", eid);

        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/findNetworkInfoByEid");
    }
}
