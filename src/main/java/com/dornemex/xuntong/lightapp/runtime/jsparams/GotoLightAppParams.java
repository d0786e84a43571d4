package com.dornemex.xuntong.lightapp.runtime.jsparams;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of the gotoLightApp bridge call (read by Gson).
 */
public class GotoLightAppParams {

	public static class RequestParams implements IProguardKeeper {
		private String appId;
		private String appName;
		private String urlParam;

		public String getAppId() {
			return appId;
		}

		public String getAppName() {
			return appName;
		}

		public String getUrlParam() {
			return urlParam;
		}
	}
}
