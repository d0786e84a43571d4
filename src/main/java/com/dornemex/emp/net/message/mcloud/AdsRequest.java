/*
 * Fetches the ads for one location through a listener-based request. getParams builds the form map
 * from the location field and the logged-in user, and parse turns the reply text into CommonAdList
 * items; that text must be a JSON array.
 */
package com.dornemex.emp.net.message.mcloud;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdsRequest extends Request<List<CommonAdList>> {

	public String location = "";
	private boolean allValidAds = false;
	private String eid,openid;

	public AdsRequest(Response.Listener<List<CommonAdList>> listener) {
		super(1,UrlUtils.createDefaultUrl(
				"/openapi/client/v1/adware/rest/ad/ads.json_disable"), listener);
	}

	
	
	@Override
	public Map<String, String> getParams() {
		Map<String,String> params= new HashMap<String,String>();
		params.put("location", location);
		// Without a logged-in account only location is sent. With one, eid and openid are added
		// when they are non-empty, and allValidAds is sent as the string "true".
		if (AccountUtil.hasLoginedAccount()) {
			if (!TextUtils.isEmpty(Me.get().open_eid)  ) {
				params.put("eid",  Me.get().open_eid);
			}
			if (!TextUtils.isEmpty(Me.get().openId)   ) {
				params.put("openid", Me.get().openId);
			}
			params.put("allValidAds", String.valueOf(true));
		}
		return params;
	}

	@Override
	protected List<CommonAdList> parse(String result) throws ParseException {
		try {
			JSONArray array = new JSONArray(result);
			return CommonAdList.getAdList(array);
		} catch (Exception e) {
			throw new ParseException(e);
		}

	}

}
