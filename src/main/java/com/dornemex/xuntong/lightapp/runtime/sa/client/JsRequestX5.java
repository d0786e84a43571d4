/*
 * A second request subclass that adds nothing, so it behaves exactly like the base request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;

public class JsRequestX5 extends BaseJsRequest {

	public JsRequestX5(String pReqStr, JsActivityResultModel jsActivityResultModel) {
		super(pReqStr, jsActivityResultModel);
	}
}
