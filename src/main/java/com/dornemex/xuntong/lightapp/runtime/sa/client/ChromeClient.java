/*
 * Holds the page's pending file-chooser callback, one slot for the single-Uri form and one for the
 * Uri-array form, until the host delivers a choice through onReceiveValue. It also forwards load
 * progress to an optional listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebChromeClientFileChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;

public class ChromeClient extends WebChromeClient implements IWebChromeClientFileChooser {
	private IWebViewProgress mProgress;
	public ValueCallback<Uri> mUploadFileCallBack;
	public ValueCallback<Uri[]> mUploadFileCallBack_v500;
	
	public ChromeClient(IWebViewProgress progress){
		mProgress = progress;
	}

	@Override
	public void onReceiveValue(Uri data,Uri[] results){
		// Each pending callback receives its value once and its slot is then cleared, so
		// hasValueCallback reports false afterwards.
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
	public boolean hasValueCallback(){
		return (null != mUploadFileCallBack || null != mUploadFileCallBack_v500);
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		openFileChooser(uploadFile);
	}
	
	/**
	 * Every legacy overload ends in the one-argument form, which stores the callback.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String capture) {
		openFileChooser(uploadFile);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		mUploadFileCallBack = uploadFile;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// A still-pending array callback is answered with null before it is replaced, so the
		// earlier request is not left waiting; returning true tells the WebView that the app shows
		// the chooser.
		if(null != mUploadFileCallBack_v500){
			mUploadFileCallBack_v500.onReceiveValue(null);
		}
		mUploadFileCallBack_v500 = filePathCallback;
		return true  ;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if(mProgress != null){
			mProgress.onProgressChanged(newProgress);
		}
	}
}
