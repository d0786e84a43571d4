/*
 * Builds the signed request that removes one join-company application. The application is
 * identified by the user id and the company id in networkid, and both are sent as JSON to
 * removemyjoincompanyapply.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class RemoveMyJoinCompanyApplyRequest extends RequsetWithAppkeyAndSignature{
	public String userid;
	public String networkid;
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
        json.put("userid",userid);//用户id
        json.put("networkid",networkid);//要删除的企业id
        return json;
	}

	@Override
	public void genMetaData() {
		
		this.setTypeAndAction(TYPE_OPENServer,"openaccess/newrest/removemyjoincompanyapply");
	}

}
