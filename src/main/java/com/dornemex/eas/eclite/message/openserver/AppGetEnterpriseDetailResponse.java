/*
 * Decodes an app's developer details and its portal list from the reply's data object; scalar
 * values go to public fields and each list entry is parsed by PortalModel.parse into portalModels.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetEnterpriseDetailResponse extends Response {
	
	public String developers;	//开发者名称
	public String brief;	//简介
	public String func;	//功能介绍
	public String devLogo; //开发者logo
	public boolean isAuth; //是否认证
	
	/**
	 * Starts empty, so callers get an empty list rather than null when data or list is missing.
	 */
	public List<PortalModel> portalModels = new ArrayList<PortalModel>();

	@Override
	protected void decodeBody(JSONObject joBody) throws Exception {
		JSONObject joData = joBody.optJSONObject("data");
		if(joData != null){
			developers = joData.optString("developers");
			brief = joData.optString("brief");
			func = joData.optString("func");
			devLogo = joData.optString("devLogo");
			isAuth = joData.optInt("isAuth") == 1 ? true : false;
			JSONArray joArr = joData.optJSONArray("list");
			if(joArr != null){
				for(int i = 0 ;i < joArr.length(); i++){
					JSONObject jo = joArr.optJSONObject(i);
					PortalModel model = PortalModel.parse(jo);
					// Entries that PortalModel.parse rejects are dropped, e.g. three items with
					// one rejected yield two models.
					if(model != null){
						portalModels.add(model);
					}
				}
			}
		}
	}
}
