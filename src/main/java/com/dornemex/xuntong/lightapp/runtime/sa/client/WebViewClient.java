/*
 * Runs the page-to-app bridge for a platform WebView and reports page status and load errors. URLs
 * that start with the bridge prefix, caught in both shouldOverrideUrlLoading and onLoadResource,
 * go to a fixed pool of worker threads. There process pairs a request with a response, parses,
 * asks the operation for its priority, and calls dispose on the UI thread, inline, or back on the
 * pool. Constructor arguments supply the error and status listeners, and the whole array goes to
 * every operation that is created. onDestroy shuts the pool down and unregisters every operation
 * that is waiting for an activity result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.WebClientRequestInterceptor;
import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStatusListener;
import com.galvonex.utils.YZJLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewClient extends android.webkit.WebViewClient implements IWebViewClient{
	private Object[] mArgs;
	protected Activity mActivity;
	protected ExecutorService mExecutorService;
	private IReceiveError mReceiveError;
	private IWebViewStatusListener mWebViewStatusListener;
	/**
	 * One model serves every request from this client, so onActivityResult reaches whichever
	 * operations are registered at that moment.
	 */
	private final JsActivityResultModel mJsActResultModel = new JsActivityResultModel();
	private static final String TAG_PRE = "fellow  ";
	private static final String TAG = "fellow";
	private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
	
	public WebViewClient(Activity activity, Object... pArgs) {
		mActivity = activity;
		mExecutorService = Executors.newFixedThreadPool(NUM_THREADS);
		mArgs = pArgs;
		// Each argument is checked against both interfaces, so one object may fill both roles; if
		// several match, the last one wins.
		for (Object arg : mArgs){
			if(arg instanceof IReceiveError) {
				mReceiveError = (IReceiveError) arg;
			}

			if(arg instanceof IWebViewStatusListener) {
				mWebViewStatusListener = (IWebViewStatusListener) arg;
			}
		}
	}
	
	private boolean parserJSBridgeSchema(final WebView webView,
			final String url){

		// A bridge URL is claimed even when it is not dispatched because the pool is shut down or
		// the activity is finishing, so the WebView never tries to load it, and that request gets
		// no reply.
		if(url.startsWith(SCHEMA)){
			if(!mExecutorService.isShutdown() && !mActivity.isFinishing()) {
				mExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						process(webView, url);
					}
				});
			}

			return true;
		}

		return false;
	}
	
	private void process(WebView pWebView, String pReqString){
		final BaseJsRequest req = new JsRequest(pReqString, mJsActResultModel);
		final BaseJsResponse resp = new JsResponse(pWebView);
		// Both sides are bound before anything can fail, because onResult reads the request and
		// dispose writes to the response.
		resp.bind(req);
		req.bind(resp);
		// 解析
		try {
			req.parse();
		} catch (Exception ex) {
			// A parse failure replies at once with the exception text, and no operation is
			// created.
			resp.fail(ex.getMessage());
			resp.onResult();
			return;
		}
		// 初始化,获取执行线程
		IOperationPriority.PriorityType jsOperPriority = req.init(this.mActivity, this.mArgs);
		// 业务处理
		if(IOperationPriority.PriorityType.MAIN_THREAD == jsOperPriority) {
			// MAIN_THREAD operations run on the UI thread; every other priority, OTHER included,
			// goes to the pool.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dispose(req, resp);
				}
			});
		}
		else if(mExecutorService.isShutdown()) {
			// After onDestroy the pool takes no new work, so a request already in progress
			// finishes on the current thread.
			dispose(req, resp);
		}
		else {
			mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					dispose(req, resp);
				}
			});
		}
	}

	private void dispose(BaseJsRequest req, BaseJsResponse resp){
		try {
			req.dispose();
		} catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException ex) {
			// This package's exception is only logged, so execution goes on and a non-async
			// response is still sent with whatever state the operation set.
			Log.e("WebViewClient dispose", ex.getMessage());
		} catch (Exception ex) {
			// Any other failure replies with the exception text and returns, so onResult is not
			// called a second time.
			resp.fail(ex.getMessage());
			resp.onResult();
			return;
		}

		// 返回
		if (!resp.isAsyncCallback()) {
			// An async response is left for the operation to send later through onResult,
			// onSuccess or onFail.
			resp.onResult();
		}
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// Resource loads are checked for the bridge prefix too; the return value is ignored
		// because nothing can be cancelled here.
		this.parserJSBridgeSchema(view, url);
		YZJLog.i("WebViewClient", "onLoadResource url:" + url);
		YZJLog.f(TAG, TAG_PRE + "onLoadResource url:" + url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		YZJLog.i("WebViewClient", "shouldOverrideUrlLoading url:" + url);
		YZJLog.f(TAG, TAG_PRE + "shouldOverrideUrlLoading url:" + url);
		if(this.parserJSBridgeSchema(view, url)){
			return true;
		}else if(url.startsWith("tel:")
				|| url.startsWith("sms:")
				|| url.startsWith("smsto:")
				|| url.startsWith("mailto:")
				|| url.startsWith("weixin:")
				|| url.startsWith("alipays:")){
			// The listed non-web schemes open through an ACTION_VIEW intent. If no app takes the
			// intent, the error is logged and true is still returned, so the WebView never loads
			// the URL.
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			}catch(Exception ex){
				Log.e("WebViewClient", ex.getMessage());
			}
			
			return true;
		}
		else{
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	public void onDestroy(){
		if(mExecutorService != null){
			// shutdown lets queued tasks finish but rejects new ones, and later bridge URLs are
			// then ignored.
			mExecutorService.shutdown();
		}
		if(mJsActResultModel != null){
			mJsActResultModel.unRegisterAll();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mJsActResultModel.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean onBackPress(){
		return false;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return super.shouldInterceptRequest(view, request);
		}
		String url = request.getUrl().toString();
		// A non-null response from the interceptor is served instead of the normal load.
		WebResourceResponse wrResponse = WebClientRequestInterceptor.getInstance().interceptRequest(url);
		if (wrResponse != null) {
			return wrResponse;
		}
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		YZJLog.i("WebViewClient", "onPageStarted url:" + url);
		YZJLog.f(TAG, TAG_PRE + "onPageStarted url:" + url);
		if (mWebViewStatusListener != null){
			mWebViewStatusListener.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		YZJLog.i("WebViewClient", "onPageFinished url:" + url);
		YZJLog.f(TAG, TAG_PRE + "onPageFinished url:" + url);
		if (mWebViewStatusListener != null){
			mWebViewStatusListener.onPageFinished(url);
		}
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// From API 21 the request overload does the intercepting, and its default implementation
		// calls this one, so returning super here keeps the interceptor from being asked twice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return super.shouldInterceptRequest(view, url);
		}
		WebResourceResponse wrResponse = WebClientRequestInterceptor.getInstance().interceptRequest(url);
		if (wrResponse != null) {
			return wrResponse;
		}
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		YZJLog.i("WebViewClient", "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
		YZJLog.f(TAG, TAG_PRE + "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
		// Reports only below API 23, because from 23 the request overload's super call reaches
		// this method as well. Only timeouts and host lookups on the page's own URL, or those
		// before any URL is set, are passed on.
		if(mReceiveError != null  && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				&& (view.getUrl() == null || view.getUrl().equals(failingUrl))
				&& (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP)) {
			mReceiveError.onReceivedError(errorCode, failingUrl);
		}
		Matcher matcher = mPattern.matcher("" + errorCode);
		if(matcher.find()) {
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		YZJLog.i("WebViewClient", "onReceivedError errorCode:" + error.getErrorCode() + "  failingUrl:" + request.getUrl().toString());
		YZJLog.f(TAG, TAG_PRE + "onReceivedError errorCode:" + error.getErrorCode() + "  failingUrl:" + request.getUrl().toString());
		// isForMainFrame limits reports to the page itself and ignores failed subresources such as
		// images.
		if(mReceiveError != null  && request.isForMainFrame()
				&& (error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_HOST_LOOKUP)) {
			mReceiveError.onReceivedError(error.getErrorCode(), request.getUrl().toString());
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		YZJLog.f(TAG, TAG_PRE + "onReceivedHttpError errorResponse.getStatusCode():" + errorResponse.getStatusCode() + "  request.getUrl():" + request.getUrl().toString());
		Matcher matcher = mPattern.matcher("" + errorResponse.getStatusCode());
		if(matcher.find()) {
		}
	}
}
