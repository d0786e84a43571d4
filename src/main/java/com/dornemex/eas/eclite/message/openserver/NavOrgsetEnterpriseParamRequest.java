/*
 * Builds a signed request that sends three organization settings to the "setEnterpriseParam"
 * action, together with the open token. getPureJSON reads the three public string fields as they
 * are when it runs, so callers set them first.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class NavOrgsetEnterpriseParamRequest extends RequsetWithAppkeyAndSignature {
    public String allowApplyJoin; //是否允许申请加入 0 不允许 1允许

    public String allowMemberInvite; //是否允许成员邀请 0 不允许 1允许

    public String allowMemberCount; //是否显示成员数量， 0不显示，1显示


    @Override
    public JSONObject getPureJSON() throws Exception {

        JSONObject jsonObject = new JSONObject();
        // The token is fetched from AppSPConfigModule each time the body is built, not stored in
        // the request.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("allowApplyJoin", allowApplyJoin);
        jsonObject.put("allowMemberInvite", allowMemberInvite);
        jsonObject.put("allowMemberCount", allowMemberCount);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/setEnterpriseParam");
    }
}
