/*
 * Sends a one-off form POST and reports only whether the server answered with HTTP 200. A fresh
 * client is built with the app user agent for each call, the openToken header is attached, the
 * response body is never read, and the client is closed whatever the outcome.
 */
package com.dornemex.eas.eclite.ui.utils;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;

import com.melvenix.android.network.http.HttpClientHelper;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.network.utils.HttpUtil;
import com.galvonex.utils.YZJLog;

import java.io.IOException;
import java.net.URI;
import java.util.List;

public class ScanCaptureUtil {

	/**
	 * A null or empty params list sends the POST with no body; a malformed uri or any network
	 * error is logged at info level and returns false.
	 */
	public static boolean getSuccessful(String uri, List<NameValuePair> params){
		CloseableHttpClient httpClient = HttpClientHelper.createCloseableHttpClient(HttpUtil.genUserAgent(), false);
		boolean rtn = false;
		HttpPost httpPost = null;
		try {
			URI u = new URI(uri);
			httpPost = new HttpPost(u);
			httpPost.addHeader("openToken", HttpRemoter.openToken);
			if(params != null && params.size()>0){
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200){
				// abort drops the connection without reading the body, since only the status code
				// is used.
				httpPost.abort();
				rtn = true;
			}else{
				httpPost.abort();
			}
		} catch (Exception e) {
			if (httpPost != null) {
				httpPost.abort();
			}
			YZJLog.i("ScanCaptureUtil", e.getMessage(),e);		
		} finally {
			try {
				httpClient.close();
			} catch (IOException e) {
				YZJLog.i("ScanCaptureUtil", e.getMessage(), e);
			}
		}
		return rtn;
	}
}
