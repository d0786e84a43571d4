/*
 * Reads the enterprise-auth object under "data" into flat public fields: the isAuth and isAdmin
 * flags, authId, status and suggest, plus three string lists copied from JSON arrays. Missing keys
 * fall back to the org.json opt defaults of false, 0 and the empty string.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseAuthFetchResponse extends Response {
	public int status;
	public boolean isAuth;
	public boolean isAdmin;
	public int authId;
	public List<String> features;
	public List<String> failItems;
	public List<String> failSteps;
	public String suggest;

	@Override
	protected void decodeBody(JSONObject o) throws Exception {
		// A JSON null or absent "data" returns early, leaving every field at its Java default.
		if(o.isNull("data"))
			return;
		
		JSONObject data = o.optJSONObject("data");
		if (data ==  null)
			return ;
		isAuth = data.optBoolean("isAuth");
		isAdmin = data.optBoolean("isAdmin");
		authId = data.optInt("authId");
		status = data.optInt("status");
		suggest = data.optString("suggest");
		
		JSONArray feature_list = data.optJSONArray("features");
		// Each list is created only for a non-empty array, so features, failItems and failSteps
		// stay null rather than empty when the server sends none, and callers must null-check
		// them.
		if(feature_list != null && feature_list.length() > 0){
		    features = new ArrayList<String>();
    		for (int i= 0; i < feature_list.length(); i++) {
    			features.add(feature_list.get(i).toString());
    		}
		}
		
		JSONArray failItems_list = data.optJSONArray("failItems");
		if(failItems_list != null && failItems_list.length() > 0){
		    failItems = new ArrayList<String>();
            for (int i= 0; i < failItems_list.length(); i++) {
                failItems.add(failItems_list.get(i).toString());
            }
        }
		
		JSONArray failSteps_list = data.optJSONArray("failSteps");
		if(failSteps_list != null && failSteps_list.length() > 0){
		    failSteps = new ArrayList<String>();
            for (int i= 0; i < failSteps_list.length(); i++) {
                failSteps.add(failSteps_list.get(i).toString());
            }
        }
	}
	
}
