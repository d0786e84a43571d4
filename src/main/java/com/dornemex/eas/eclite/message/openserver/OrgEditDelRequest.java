/*
 * Builds the signed body for the "deleteOrg" action from the open token and orgId. orgId starts as
 * null and is sent as it stands when getPureJSON runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 组织架构管理--删除组织
 * */
public class OrgEditDelRequest extends RequsetWithAppkeyAndSignature {
    public String orgId = null;

    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("orgId", orgId);
        return jsonObject;
    }
    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/deleteOrg");
    }
}
