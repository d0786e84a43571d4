/*
 * Reports a completed share to the groupQrcode doShare endpoint. It sends the shared url as a form
 * parameter from getParams rather than as a JSON body. The URL comes from initUrl instead of the
 * constructor, and the reply is discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

/*** 
 * 分享成功请求
 */
public class WXDoShareRequest extends Request<Void> {
	
	private String url;

	public WXDoShareRequest(Response.Listener<Void> listener) {
		super(1, listener);
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected String initUrl() {
		return UrlUtils.createNormalUrl("openapi/client/v1/invite/c/groupQrcode/doShare");
	}
	
	@Override
	public Map<String, String> getParams() {
		// A fresh map on each call, so a url changed by setUrl is picked up the next time
		// parameters are read; an unset url goes in as null.
		Map<String, String> requset = new HashMap<String, String>();
		requset.put("url", url);
		return requset;
	}

	@Override
	protected Void parse(String result) throws ParseException {
		return null;
	}
}
