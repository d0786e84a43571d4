/*
 * Builds the modifyCompanyInfo open-server request. The body holds the open token read from
 * AppSPConfigModule, the caller-set eid, and a nested "info" object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 修改企业信息，现在只有企业的名字
 * 
 */
public class ModifyCompanyInfoRequest extends RequsetWithAppkeyAndSignature {

	public String eid;
	public String name;


	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer,
				"openaccess/newrest/modifyCompanyInfo");

	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("eid", eid);
		// The name is nested, giving a body like {"token":"t","eid":"e1","info":{"name":"N"}}.
		JSONObject infoJson=new JSONObject();
		infoJson.put("name",name);
		json.put("info", infoJson);
		return json;
	}
}
