/*
 * Builds the signed request for the user's own join-company applications, sending only userid in
 * the JSON body to the querymyjoincompanyapply endpoint.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class QueryMyJoinCompanyApplyRequest extends RequsetWithAppkeyAndSignature{
	public String userid;
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
        json.put("userid",userid);//用户id
        return json;
	}

	@Override
	public void genMetaData() {
		this.setTypeAndAction(TYPE_OPENServer,"openaccess/newrest/querymyjoincompanyapply");
	}

}
