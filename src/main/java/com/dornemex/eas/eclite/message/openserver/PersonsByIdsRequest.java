/*
 * Builds the body for the "getPersonInfoById" action from the ids string and the token. ids is
 * sent exactly as given, with no splitting or trimming, for example "a1,b2".
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 根据id 获取人员信息 
 */
public class PersonsByIdsRequest extends RequsetWithAppkeyAndSignature {
	public String ids;  //人员id，多个id以逗号分隔
	
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ids", ids);
		jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		return jsonObject;
	}
	
	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getPersonInfoById");
	}
}
