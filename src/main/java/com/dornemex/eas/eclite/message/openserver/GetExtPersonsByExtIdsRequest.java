/*
 * Builds a lookup of external contacts by id. It sends the extids string as given, along with the
 * getCrm flag, which defaults to false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 外部联系人详细信息（ids查询）
 */
public class GetExtPersonsByExtIdsRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * 外部联系人id列表
	 */
	public String extids;
	/**
	 * 是否返回crm信息
	 */
	public boolean getCrm = false;

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject jsonObject = new JSONObject();

		// extids goes as one string, and this class does no splitting or joining of ids.
		jsonObject.put("extids", this.extids);
		jsonObject.put("getCrm", this.getCrm);

		return jsonObject;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/getextpersonsbyextids");
	}

}
