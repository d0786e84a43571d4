/*
 * Uploads cached contacts together with a token the caller supplies, converting each LoginContact
 * through toJson into the contact array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.galvonex.account.login.LoginContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavemycontactsRequest extends RequsetWithAppkeyAndSignature {
	public List<LoginContact> datas;// 缓存通讯录的数据

	public String token;

	public JSONArray contact;

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer,
				"openaccess/newrest/savemycontacts");
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", token);
		// A null or empty datas list leaves out the contact key and leaves the contact field
		// untouched. Otherwise contact is rebuilt on every call, in list order.
		if (datas!=null && !datas.isEmpty()) {
			contact = new JSONArray();
			for(LoginContact c : datas){
				contact.put(c.toJson());
			}
			jsonObject.put("contact", contact);
		}
		return jsonObject;
	}
}
