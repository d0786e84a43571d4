/*
 * Builds the body for the "setOrgAdmins" action: token, orgId, the new orgName, adminUserId and
 * eid. Unlike the add and tree requests, eid is not read from Me.get() but taken from the public
 * field, so the caller must fill it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 组织架构管理--修改组织名称
 * */
public class OrgEditRenameRequest extends RequsetWithAppkeyAndSignature {
    public String orgId;
    public String orgName;
    public String  adminUserId; //组织管理员id
    public String  eid; //企业id

    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        jsonObject.put("adminUserId", adminUserId);
        jsonObject.put("eid",eid);
        return jsonObject;
    }
    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/setOrgAdmins");
    }
}
