/*
 * Replaces the stored public accounts with those in the reply's "data" array. Each element is
 * parsed as a PersonDetail and written through the XTPersonDataHelper singleton.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccountListResponse extends Response{
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray dataArray = bodyJSON.optJSONArray("data");
		// Stored accounts are cleared only when the reply holds at least one account; a missing or
		// empty array keeps the old ones.
		if(dataArray != null && dataArray.length() > 0){
		    XTPersonDataHelper.getInstance().deleteAllPublicAccount();
			for(int i = 0; i < dataArray.length(); i ++){
				JSONObject object = dataArray.getJSONObject(i);
				PersonDetail person = PersonDetail.parse(object);
				// Each account is upserted one at a time, so an element that fails to parse stops
				// the loop after the delete has already run.
				XTPersonDataHelper.getInstance().insertOrUpdate(person);
			}
		}
	}
}
