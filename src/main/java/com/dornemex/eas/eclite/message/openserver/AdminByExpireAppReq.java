/*
 * Posts the app id as a JSON body to the lightapp toAdminByExpireApp endpoint; Lombok generates
 * the setter and the equality methods from the field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public class AdminByExpireAppReq extends RequsetWithAppkeyAndSignature {
	
	private String mAppId;

	@Override
	public void genMetaData() {
		setMode(2);
		setTypeAndAction(3, "openaccess/lightapp/toAdminByExpireApp");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObj = new JSONObject();
		// The body key is appId although the field is named mAppId.
		jsonObj.put("appId",  mAppId);
		return jsonObj;
	}

}
