/*
 * One request type serves two open-server actions, chosen by urlWay: 1 queries the auth status and
 * 2 saves an application. The constructor calls genMetaData, so the action is fixed when the
 * object is created. newStatusReq and newSaveStatusReq pick the mode, and getPureJSON sends the
 * form fields only in save mode.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class EnterpriseAuthRequest extends RequsetWithAppkeyAndSignature {
	public String identification;
	public String idPicId;
	public String applyer;
	public String companyName;
	public String address;
	public String industry;
	public String licensePicId;
	public String size;
	public String organCode;
	public String instCode;
	public String instCredPicId;
	public String ltd;

	/**
	 * Only 1 and 2 match a case in genMetaData; any other value means setTypeAndAction is never
	 * called.
	 */
	private int urlWay = 1;

	public EnterpriseAuthRequest(int urlWay) {
		this.urlWay = urlWay;
		genMetaData();
	}

	public static EnterpriseAuthRequest newStatusReq() {
		return new EnterpriseAuthRequest(1);
	}

	public static EnterpriseAuthRequest newSaveStatusReq() {
		return new EnterpriseAuthRequest(2);
	}

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// Status mode (1) sends an empty JSON object. In save mode, JSONObject.put drops any field
		// that is null.
		if (urlWay == 2) {
			json.put("applyer", applyer);
			json.put("identification", identification);
			json.put("idPicId", idPicId);
			json.put("companyName", companyName);
			json.put("address", address);
			json.put("industry", industry);
			json.put("licensePicId", licensePicId);
			json.put("size", size);
			json.put("organCode", organCode);
			json.put("instCode", instCode);
			json.put("instCredPicId", instCredPicId);
			json.put("ltd", ltd);
		}
		return json;
	}

	@Override
	public void genMetaData() {
		switch (urlWay) {
		case 1:
			setTypeAndAction(TYPE_OPENServer, "openaccess/custauth/status");
			break;
		case 2:
			setTypeAndAction(TYPE_OPENServer, "openaccess/custauth/save");
			break;
		}
	}

}
