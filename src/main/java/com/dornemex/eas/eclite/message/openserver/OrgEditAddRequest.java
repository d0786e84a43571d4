/*
 * Builds the signed JSON body for adding a child org named orgName under parentId, sent to the
 * "setChildOrgAdmins" action. eid comes from Me.get().open_eid and the token from
 * AppSPConfigModule, both read when getPureJSON runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 组织架构管理---添加组织，
 * 功能：在父组织下面添加一个组织，如果不指定管理员则由当前登录用户兼任
 */
public class OrgEditAddRequest extends RequsetWithAppkeyAndSignature {
    public String parentId ; //父组织id

    public String orgName; //组织名称

    /**
     * Passed to put as it stands, so leaving it unset sends whatever null handling JSONObject
     * applies.
     */
    public String adminUserId; //管理员人员Id 可不填


    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("parentId", parentId);
        jsonObject.put("orgName", orgName);
        jsonObject.put("adminUserId", adminUserId);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/setChildOrgAdmins");
    }
}
