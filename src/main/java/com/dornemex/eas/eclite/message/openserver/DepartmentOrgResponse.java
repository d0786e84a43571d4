/*
 * Decodes a list of organization units from the "data" array into OrgInfo objects appended to
 * orgInfos. Each element maps orgName to name and weights to weight, and a blank parentId is
 * normalized to the empty string.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentOrgResponse extends Response {

	private List<OrgInfo> orgInfos = new LinkedList<OrgInfo>();

	/**
	 * @return the orgInfos
	 */
	public List<OrgInfo> getOrgInfos() {
		return orgInfos;
	}

	/**
	 * @param orgInfos the orgInfos to set
	 */
	public void setOrgInfos(List<OrgInfo> orgInfos) {
		this.orgInfos = orgInfos;
	}
	
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// A missing or null "data" leaves orgInfos empty rather than failing.
		if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
			JSONArray data = bodyJSON.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);

				OrgInfo info = new OrgInfo();
				info.parentId = o.optString("parentId");
				// Any value StringUtils.isStickBlank treats as blank is stored as "", so all such
				// variants end up as one value.
				if(StringUtils.isStickBlank(info.parentId))
				{
					info.parentId = "";
				}
				info.id = o.optString("id");
				info.name = o.optString("orgName");
				info.weight = o.optString("weights");
				info.isLeaf = o.optBoolean("isLeaf");
				String personCount = o.optString("personCount");
				if(personCount != null){
					info.personCount = personCount;
				}
				// Items are appended, so each decode adds to whatever the list already holds.
				orgInfos.add(info);
			}
		}

	}

}
