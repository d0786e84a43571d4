/*
 * Decodes an app's service-account settings from the reply's data object, leaving fields at their
 * defaults when data is absent or empty.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AppGetCsPubByAppidResponse extends Response{
	
	public boolean fUseService;
	//服务号通知事件数据
	public String eventData;
	//服务号id
	public String fSerPubID;
	//服务号是否可配置
	public boolean fConfig;
	public String fSerPubKey;
	
	@Override
	protected void decodeBody(JSONObject joBody) throws Exception {
		// isNull covers a missing or JSON null entry; the length check catches "data":"".
		if(joBody.isNull("data") || joBody.optString("data").length() == 0){
			return;
		}
		JSONObject joData = joBody.optJSONObject("data");
		if(joData != null){
			fSerPubID = joData.optString("fSerPubID");
			// Only the integer 1 counts as in use; 0, 2 or a missing key give false.
			fUseService = joData.optInt("fUseService") == 1 ? true : false;
			eventData = joData.optString("fEventData");
			fConfig = joData.optBoolean("fConfig");
			fSerPubKey = joData.optString("fSerPubKey");
		}
	}
}
