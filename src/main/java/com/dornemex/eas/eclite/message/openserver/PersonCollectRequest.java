/*
 * Builds the body for the "user/collect" action. It holds personId, which is the id of whatever
 * Me.get() returns when getPureJSON runs, plus the target collectedPersonId, eid, token and flag.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 人员收藏/取消收藏
 * */
public class PersonCollectRequest extends RequsetWithAppkeyAndSignature {
	public String collectedPersonId;//String	收藏/取消收藏人id
	/**
	 * A plain string sent as given, with no check that it is "0" or "1".
	 */
	public String flag;//0：取消收藏 1： 收藏
	@Override
	public JSONObject getPureJSON() throws Exception {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("personId", Me.get().id);
		jsonObject.put("collectedPersonId", collectedPersonId);
		jsonObject.put("eid", Me.get().open_eid);
		jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("flag", flag);
		return jsonObject;
	}
	
	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/user/collect");
	}
}
