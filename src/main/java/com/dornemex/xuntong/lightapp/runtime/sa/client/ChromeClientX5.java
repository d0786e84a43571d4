/*
 * Mirrors the platform chrome client for the library WebView types. It keeps the single-Uri and
 * Uri-array file-chooser callbacks until onReceiveValue answers them, forwards load progress to an
 * optional listener, and grants geolocation to any origin that asks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.net.Uri;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebChromeClientFileChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ChromeClientX5 extends WebChromeClient implements IWebChromeClientFileChooser {

	private IWebViewProgress mProgress;
	public ValueCallback<Uri> mUploadFileCallBack;
	public ValueCallback<Uri[]> mUploadFileCallBack_v500;

	public ChromeClientX5(IWebViewProgress progress) {
		mProgress = progress;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissionsCallback geolocationPermissionsCallback) {
		// Grants permission to this origin with allow true and retain false, so the grant is not
		// remembered.
		geolocationPermissionsCallback.invoke(origin, true, false);

		super.onGeolocationPermissionsShowPrompt(origin,
				geolocationPermissionsCallback);
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		super.onProgressChanged(webView, newProgress);
		if (mProgress != null) {
			mProgress.onProgressChanged(newProgress);
		}
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		// Stores the single-Uri callback until onReceiveValue answers it.
		mUploadFileCallBack = valueCallback;
	}


	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {

		// Any unanswered array callback gets null before the new one replaces it; returning true
		// tells the WebView that the app handles the chooser.
		if(null != mUploadFileCallBack_v500){
			mUploadFileCallBack_v500.onReceiveValue(null);
		}
		mUploadFileCallBack_v500 = valueCallback;
		return true  ;
	}

	@Override
	public void onReceiveValue(Uri data, Uri[] results) {

		// Each callback is answered once and then cleared, so hasValueCallback turns false.
		if(null != mUploadFileCallBack){
			mUploadFileCallBack.onReceiveValue(data);
			mUploadFileCallBack = null;
		}

		if(null != mUploadFileCallBack_v500){
			mUploadFileCallBack_v500.onReceiveValue(results);
			mUploadFileCallBack_v500 = null;
		}
	}

	@Override
	public boolean hasValueCallback() {
		return (null != mUploadFileCallBack || null != mUploadFileCallBack_v500);
	}



	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

		// Full-screen custom views are left to the default handling.
		super.onShowCustomView(view, customViewCallback);
	}


	@Override
	public void onHideCustomView() {

		super.onHideCustomView();
	}

}
