/*
 * Routes a Tencent X5 WebView's page events into the light-app JS bridge and into host callbacks.
 * URLs beginning with "xuntong:", whether seen as a resource load or as a navigation, are parsed
 * into a request and response pair. The pair is bound together and handed to an operation, which
 * runs inline or on a 20-thread pool depending on the priority the request reports. Constructor
 * arguments are scanned for error and page-status listeners and are also passed to every request.
 * A shared result model relays activity results to requests that wait for them, and onDestroy
 * shuts the pool down, after which requests run inline.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.WebClientRequestInterceptor;
import com.dornemex.xuntong.lightapp.runtime.sa.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStatusListener;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.utils.YZJLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewClientX5 extends com.tencent.smtt.sdk.WebViewClient implements IWebViewClient {
    /**
     * 响应错误状态码匹配正则表达式
     */
    private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
    /**
     * 线程池，用于执行操作
     */
    protected ExecutorService mExecutorService = Executors.newFixedThreadPool(20);
    /**
     * 承载WebView的Activity
     */
    protected Activity mActivity;
    /**
     * 传递给JS操作的参数
     */
    private Object[] mArgs;

    /**
     * Both listeners are taken from the constructor arguments and stay null if no argument
     * implements them, hence the null checks before each call.
     */
    private IReceiveError mReceiveError;
    private IWebViewStatusListener mWebViewStatusListener;
    /**
     * Shared by every JsRequestX5 built in process and fed by onActivityResult, so an operation
     * waiting on another activity's result receives it here; its listeners are dropped in
     * onDestroy.
     */
    private final JsActivityResultModel mJsActResultModel = new JsActivityResultModel();

    public WebViewClientX5(Activity bridge, Object... objArgs) {
        mActivity = bridge;
        mArgs = objArgs;
        // Each argument is tested against both interfaces, so one object may serve as both, and a
        // later match replaces an earlier one; null elements fail instanceof and are skipped.
        for (Object obj : mArgs) {
            if (obj instanceof IReceiveError) {
                mReceiveError = (IReceiveError) obj;
            }
            if (obj instanceof IWebViewStatusListener) {
                mWebViewStatusListener = (IWebViewStatusListener) obj;
            }
        }
    }

    /**
     * 解析JS bridge的schema，是JS调用则处理并返回true
     */
    private boolean parserJSBridgeSchema(WebView page, String url) {
        // Bridge URLs return true even while the activity is finishing, so they are consumed
        // without being processed.
        if (url.startsWith("xuntong:")) {// JS调用
            if (!mActivity.isFinishing())
                process(page, url);
            return true;
        }
        return false;
    }

    /**
     * 处理全部请求
     *
     * @param reqString 请求字符串
     */
    private void process(WebView page, String reqString) {
        // The pair is bound both ways before parsing, so a parse failure can still be reported
        // through the response.
        final BaseJsRequest request = new JsRequestX5(reqString, mJsActResultModel);
        final BaseJsResponse response = new JsResponseX5(page);
        response.bind(request);
        request.bind(response);
        try {
            request.parse();
        } catch (Exception e) {
            // A request that fails to parse is answered with its error message at once and never
            // reaches init or an operation.
            response.fail(e.getMessage());
            response.onResult();
            return;
        }
        IOperationPriority.PriorityType type = request.init(mActivity, mArgs);
        // After onDestroy shuts the pool down, execute would throw RejectedExecutionException, so
        // requests fall back to running on the calling thread.
        if (type == IOperationPriority.PriorityType.MAIN_THREAD || mExecutorService.isShutdown()) {
            // 在当前线程直接执行
            dispose(request, response);
        } else
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    dispose(request, response);
                }
            });
    }

    /**
     * Sends the result right after the operation runs unless the operation marked the response
     * asynchronous; in that case the operation calls onResult itself later, as
     * AssignParentOperation does when its activity returns.
     */
    private void dispose(BaseJsRequest request, BaseJsResponse response) {
        try {
            request.dispose();
        } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
            // The bridge's own IllegalArgumentException, such as getImplFromArgs throws for a
            // released reference, is only logged; control then reaches the normal onResult below
            // instead of a failure reply.
            Log.e("WebViewClientX5 dispose", e.getMessage());
        } catch (Exception e) {
            // Any other exception becomes a failure reply, and the early return keeps onResult
            // from being sent a second time.
            response.fail(e.getMessage());
            response.onResult();
            return;
        }
        if (!response.isAsyncCallback()) {
            response.onResult();
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);

        // The boolean is ignored because onLoadResource cannot cancel a load; a bridge URL is
        // simply processed.
        parserJSBridgeSchema(webView, url);

        YZJLog.i("WebViewClientX5", "onLoadResource url:" + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Starts true, so bridge URLs and the external schemes below are reported as handled and
        // the WebView does not load them.
        boolean flag = true;
        YZJLog.i("WebViewClientX5", "shouldOverrideUrlLoading url:" + url);
        // 跳转进行拦截处理
        if (!parserJSBridgeSchema(webView, url)) {
            // These schemes go to the system as ACTION_VIEW, e.g. "tel:123" opens a phone app; if
            // no activity can take it, the exception is logged and the URL still counts as
            // handled.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                    || url.startsWith("mailto:") || url.startsWith("weixin:") || url.startsWith("alipays:")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception ex) {
                    Log.e("LightAppWebViewClientX5", ex.getMessage());
                }
            } else
                flag = super.shouldOverrideUrlLoading(webView, url);
        }

        return flag;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued requests finish but accepts no new ones, so process runs later
        // requests inline; the result model's listeners are then removed.
        if (mExecutorService != null)
            mExecutorService.shutdown();
        if (mJsActResultModel != null)
            mJsActResultModel.unRegisterAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward results here for operations such as AssignParentOperation
        // to answer their JS calls.
        mJsActResultModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        // Always false, so the back press is never consumed here.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        YZJLog.i("WebViewClientX5", "onPageStarted url:" + url);
        if (mWebViewStatusListener != null) {
            mWebViewStatusListener.onPageStarted(url);
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        YZJLog.i("WebViewClientX5", "onPageFinished url:" + url);
        if (mWebViewStatusListener != null) {
            mWebViewStatusListener.onPageFinished(url);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse resourceResponse;
        // The string overload asks the interceptor only below API 21 and the WebResourceRequest
        // overload only from 21 on, so on a given device only one of them does; a null from the
        // interceptor falls through to the default.
        if (Build.VERSION.SDK_INT < 21) {
            resourceResponse = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
            if (resourceResponse != null)
                return resourceResponse;
        }

        resourceResponse = super.shouldInterceptRequest(webView, url);

        return resourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse resourceResponse;
        if (Build.VERSION.SDK_INT >= 21) {
            String url = webResourceRequest.getUrl().toString();
            resourceResponse = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
            if (resourceResponse != null)
                return resourceResponse;
        }

        resourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);

        return resourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        // This overload asks the interceptor on every API level and uses the default only when it
        // returns null.
        String url = webResourceRequest.getUrl().toString();
        WebResourceResponse resourceResponse = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
        if (resourceResponse == null)
            resourceResponse = super.shouldInterceptRequest(webView, webResourceRequest, bundle);

        return resourceResponse;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        YZJLog.i("WebViewClientX5", "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);

        // Only failures of the page now shown, found by comparing with the WebView's URL, and only
        // timeout or host-lookup codes reach the listener; every other error is just logged.
        if (mReceiveError != null && failingUrl.equals(webView.getUrl()) && (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP)) {
            mReceiveError.onReceivedError(errorCode, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);

        YZJLog.i("WebViewClientX5", "onReceivedError errorCode:" + webResourceError.getErrorCode() + "  failingUrl:" + webResourceRequest.getUrl().toString());

        // Here the main frame is identified directly with isForMainFrame instead of comparing
        // URLs.
        if (mReceiveError != null && webResourceRequest.isForMainFrame() && (webResourceError.getErrorCode() == ERROR_TIMEOUT || webResourceError.getErrorCode() == ERROR_HOST_LOOKUP)) {
            mReceiveError.onReceivedError(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // The status code is matched as text, e.g. 404 becomes "404" and matches, while 200 does
        // not.
        Matcher matcher = mPattern.matcher(webResourceResponse.getStatusCode() + "");
        if (matcher.find()) {
            // 响应错误,不处理
        }
    }
}
