/*
 * Request type for the platform client; all parsing, dispatch and activity-result handling is
 * inherited.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;

public class JsRequest extends BaseJsRequest {
	public JsRequest(String pReqStr, JsActivityResultModel jsActivityResultModel) {
		super(pReqStr, jsActivityResultModel);
	}
}
