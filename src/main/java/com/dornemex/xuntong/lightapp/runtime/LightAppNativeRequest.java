package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * A call from a light-app page, sent as "xuntong:method:callbackId:urlEncodedJsonParams".
 */
public class LightAppNativeRequest {

	private String method;
	private String callbackId;
	private JSONObject params;

	public String getMethod() {
		return method;
	}

	public String getCallbackId() {
		return callbackId;
	}

	/**
	 * Null when the page sent no parameters.
	 */
	public JSONObject getParams() {
		return params;
	}

	public void parse(String reqString) throws Exception {
		if (TextUtils.isEmpty(reqString) || TextUtils.isEmpty(reqString.trim())) {
			return;
		}
		String[] items = reqString.split(":");
		if (items.length < 3) {
			throw new IllegalArgumentException(AndroidUtils.s(R.string.input_params_can_not_regnize));
		}
		method = items[1];
		callbackId = items[2];
		if (items.length > 3 && !TextUtils.isEmpty(items[3].trim())) {
			String data;
			try {
				data = URLDecoder.decode(items[3], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(AndroidUtils.s(R.string.params_decode_error));
			}
			if (!"undefined".equals(data)) {
				params = new JSONObject(data);
			}
		}
	}
}
