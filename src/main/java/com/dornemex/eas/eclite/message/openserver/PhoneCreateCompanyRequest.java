/*
 * Builds the body for the "createcompany" action. account, name, companyname, persons,
 * joinSourceType and joinSource sit at the top level. industry, scale, type, freeService and area
 * are nested under an "info" object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCreateCompanyRequest extends RequsetWithAppkeyAndSignature {
	public String account;
	public String name;
	public String companyname;
	public String industry;
	public String scale;
	public String type;
	/**
	 * A primitive, so it is always sent and is false unless set.
	 */
	public boolean freeService;
	public String area;
	public String joinSourceType;
	public String joinSource;
	/**
	 * The caller's array is put into the body as it stands.
	 */
	public JSONArray persons;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/createcompany");
	}
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("account", account);
		jsonObject.put("name", name);
		jsonObject.put("companyname", companyname);
		JSONObject infoObject = new JSONObject();
		infoObject.put("industry", industry);
		infoObject.put("scale", scale);
		infoObject.put("type", type);
		infoObject.put("freeService", freeService);
		infoObject.put("area", area);
		jsonObject.put("info", infoObject);
		jsonObject.put("persons", persons);
		jsonObject.put("joinSourceType", joinSourceType);
		jsonObject.put("joinSource", joinSource);
		return jsonObject;
	}
}
