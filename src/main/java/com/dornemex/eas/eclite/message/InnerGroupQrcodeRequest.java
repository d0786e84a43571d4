/*
 * Fetches share information for an inner group's QR code with a GET request. The group id is
 * passed as a parameter, and the JSON reply is turned into a GroupQrCodeInfo.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;
import com.galvonex.response.GroupQrCodeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerGroupQrcodeRequest extends Request<GroupQrCodeInfo> {

	/**
	 * Set through setGroupId and read by getParams when the request parameters are built.
	 */
	private String groupId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public InnerGroupQrcodeRequest(Response.Listener<GroupQrCodeInfo> listener) {
		// 0: GET
		super(0, listener);
	}

	@Override
	protected String initUrl() {
		return UrlUtils.createNormalUrl("openapi/client/v1/invite/c/innerGroupQrcode/shareInfo");
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("groupId", groupId);
		return params;
	}

	@Override
	protected GroupQrCodeInfo parse(String data) throws ParseException {
		try {
			JSONObject result = new JSONObject(data);
			return new GroupQrCodeInfo(result);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}
}
