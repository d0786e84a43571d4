/*
 * Builds the body for the "getOrgTree" action from the current user's open_eid, the open token and
 * orgId. All three are read when getPureJSON runs, and orgId defaults to null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 组织架构管理--获取组织架构树状结构（带层级）
 * */
public class OrgEditTreeRequest extends RequsetWithAppkeyAndSignature {
    public String orgId = null;

    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("orgId", orgId);
        return jsonObject;
    }
    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/getOrgTree");
    }
}
