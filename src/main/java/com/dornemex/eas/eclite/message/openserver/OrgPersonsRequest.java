/*
 * Builds the body for the "getClientOrgCasvirPersons" action: the current user's open_eid, the
 * token, orgId and a begin and count window. The two ints are always present and default to 0.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 获取当前组织下所有直属人员 
 * */
public class OrgPersonsRequest extends RequsetWithAppkeyAndSignature {
	public String orgId = null;  //全组织值传null代表获取全部
	public int begin = 0;
	public int count = 0;       //最大支持500 传0代表不限制
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("eid", Me.get().open_eid);
	  jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("orgId", orgId);
		// begin and count are sent unchanged; nothing here checks count against the 500 maximum.
		jsonObject.put("begin", begin);
		jsonObject.put("count", count);
		return jsonObject;
	}
	
	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getClientOrgCasvirPersons");
	}
}
