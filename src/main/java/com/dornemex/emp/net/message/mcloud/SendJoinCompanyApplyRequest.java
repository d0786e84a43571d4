/*
 * Builds the signed join-company application. getPureJSON sends the applicant's userid, the target
 * networkid and the recipients to the sendjoincompanyapply endpoint.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class SendJoinCompanyApplyRequest extends RequsetWithAppkeyAndSignature{

	//用户id
	public String userid;
	//企业id
	public String networkid;
	//接收者的id
	public String sendmsguserids;
	
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("userid", userid);
		jo.put("networkid", networkid);
		// sendmsguserids is sent as one string, not as a JSON array.
		jo.put("sendmsguserids", sendmsguserids);
		return jo;
	}

	@Override
	public void genMetaData() {
		this.setTypeAndAction(TYPE_OPENServer,"openaccess/newrest/sendjoincompanyapply");
	}

}
