/*
 * Handles navigation for a plain web view that speaks a small JavaScript bridge. Any URL starting
 * with xuntong: is treated as a bridge call: it is parsed on a 20-thread pool and answered by
 * loading a javascript: URL that calls XuntongJSBridge.handleMessageFromXT. Only the gotoLightApp
 * method is acted on; it posts a jump to another light app onto the creating thread and sends a
 * result only when its parameters are bad. Other URLs either open in system apps for tel, sms,
 * smsto, mailto and weixin or load normally, and resource requests go to
 * WebClientRequestInterceptor first.
 */
package com.dornemex.xuntong.lightapp.runtime.appstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.WebClientRequestInterceptor;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IActivityResult;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.XuntongJSBridge;
import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.galvonex.utils.YZJLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SimpleWebViewClient extends WebViewClient implements IActivityResult {

    public static String SCHEMA = "xuntong:";
    /**
     * Read once in the constructor, so changing it affects only clients created afterwards.
     */
    public static int NUM_THREADS = 20;
    private XuntongJSBridge jsBridge;
    private LightAppListener mLightAppListener;
    /**
     * First non-bridge URL seen by shouldOverrideUrlLoading; together with mFirstUrl and
     * mOnKeyBack it decides when a back-triggered request should close the activity instead of
     * loading.
     */
    private String reDirectedUrl = null;
    private boolean isFirstUrl = true;
    private String mFirstUrl = "";
    private boolean mOnKeyBack = false;
    private boolean isAsynLoadUrl = false;
    private Activity mActivity;

    protected ExecutorService executorSevice;
    private WebView mWebView;

    private BaseOperation mOperation = null;
    /**
     * Bound to the looper of the thread that constructs this client, so that thread must have one;
     * gotoLightApp jumps run there.
     */
    private Handler mUiHandler = new Handler(Looper.myLooper());

    public SimpleWebViewClient(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
    }

    public void setLightAppListener(
            LightAppListener lightAppListener) {
        mLightAppListener = lightAppListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Defaults to true so bridge URLs and system-app schemes are consumed; only plain URLs
        // reach super, which lets the WebView load them.
        boolean handled = true;
        YZJLog.d("SimpleWebViewClient", "shouldOverrideUrlLoading url:" + url);
        if (paserJSBirdgeSchema(url)) { // 判断为轻应用ScriptBirdge调用

        } else {
            /*
             * 如果有onkeyback的标记
             * 当前加载的url==起初加载的url时,不做跳转
             */
            if (url != null && url.equals(reDirectedUrl)
                    && mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
                view.stopLoading();
                mActivity.finish();
                mOnKeyBack = false;

            } else {
                mOnKeyBack = false;
                // 非schema 第一次加载URl
                if (!url.startsWith(SCHEMA) && reDirectedUrl == null) {
                    reDirectedUrl = url;
                }

                // 增加电话协议的支持
                if ( url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")|| url.startsWith("mailto:")||url.startsWith("weixin:")){
                    // These schemes go to whichever app handles ACTION_VIEW; a missing handler is
                    // only logged and the URL still counts as handled.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(intent);
                    }catch (Exception e){
                        Log.e("LightAppWebViewClient",e.getMessage());
                    }

                }else{
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        return handled;
    }

    // 在线程池中执行，处理JS发出的请求
    // 终端要把调用的callback方法和终端返回结果一起返回给js，JS再根据callBack参数，调用正确的回调函数
    private void process(String reqString) {
        // Runs on a pool thread. A fresh request and response are built for each call, and
        // mOperation is cleared so onActivityResult no longer reaches an earlier call's operation.
        setAsynLoadUrl(false);
        boolean asynLoad = false;
        LightAppNativeResponse resp = new LightAppNativeResponse();
        LightAppNativeRequest req = new LightAppNativeRequest();

        mOperation = null;
        try {
            req.parse(reqString);
            if("gotoLightApp".equals(req.getMethod())){
                gotoLightAppOperation(req, resp);
                setAsynLoadUrl(true); // 异步返回结果
                asynLoad = true;
            }
        } catch (Exception e) {
            YZJLog.d("SimpleWebViewClient", "on exception ", e);
            resp.fail(e.getMessage());
        }

        // For gotoLightApp nothing is posted here, because the jump has no reply and its error
        // paths already answer through callBackByData. Every other method, and any exception from
        // parsing or from gotoLightApp, posts resp straight away.
        boolean postResult = !asynLoad;

        AsynloadResult(req, resp, postResult);

    }

    private void gotoLightAppOperation(
            LightAppNativeRequest req, LightAppNativeResponse resp) {

        JSONObject jsonObject = req.getParams();
        // Missing params and JSON that Gson cannot map both answer with the same failure message
        // and error code -1, and return before any jump.
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
            return;
        }
        final GotoLightAppParams.RequestParams mRequestParams = fromJson(jsonObject.toString(),
                GotoLightAppParams.RequestParams.class);
        if (mRequestParams == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
            return;
        }

        // The jump starts on the handler's thread rather than on the pool thread.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                LightAppJump.gotoLightAppWithAppId(mActivity,
                        mRequestParams.getAppId(),
                        mRequestParams.getAppName(),
                        mRequestParams.getUrlParam());

            }
        });

    }

    /**
     * Returns null instead of throwing when Gson rejects the JSON, so callers test for null.
     */
    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {

        Gson mGson = new Gson();
        T params = null;
        try {
            params = mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            YZJLog.e("解析参数异常");
        }
        return params;
    }

    protected void callBackByData(JSONObject jsonObject, LightAppNativeRequest req, LightAppNativeResponse resp,
                                  boolean settedErrRep) {

        // Nothing is sent when the request or the response is null. Present data becomes the
        // payload; without data, settedErrRep true keeps the caller's error and false writes a
        // generic failure. The result is then always posted.
        if (resp == null) {
            return;
        }

        if (req == null) {
            return;
        }

        if (jsonObject != null) {
            resp.setData(jsonObject);
        } else if (!settedErrRep) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_1));
        }

        AsynloadResult(req, resp, true);
    }

    public boolean isAsynLoadUrl() {
        return isAsynLoadUrl;
    }


    /**
     * 判断url是否是JS发出的schema封装url  翻译xuntong:
     *
     * @param url URL
     * @return true 表示为xuntong:domamin  JS协议
     */
    private boolean paserJSBirdgeSchema(final String url) {
        boolean handled = false;
        // Returns true for every xuntong: URL, even when the call is dropped because the pool is
        // shut down or the activity is finishing, so the WebView never navigates to it; a rejected
        // submission is only logged.
        if (url.startsWith(SCHEMA)) {
            handled = true;
            try {
                if (!executorSevice.isShutdown()) {
                    if (!mActivity.isFinishing()) { // 如果页面在关闭过程中，不再处理后续的lightapp协议

                        executorSevice.execute(new Runnable() {
                            @Override
                            public void run() {
                                process(url);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                YZJLog.e("LightAppWebViewClient",
                        "LightAppWebViewClient:" + e.getMessage());
            }
        }

        return handled;
    }


    /**
     * 异步返回操作结果 不等待js层发出loading请求
     *
     * @param req
     * @param resp
     */
    public void AsynloadResult(final LightAppNativeRequest req, final LightAppNativeResponse resp, final boolean isLoadUrl) {
        // Does nothing when isLoadUrl is false. Both values are inserted unquoted, so callbackId 7
        // with an encoded response D makes the page run XuntongJSBridge.handleMessageFromXT(7,D);
        // the load is posted to the UI thread because WebView calls must run there.
        if (isLoadUrl) {
            final String callbackId = req.getCallbackId();
            final String data = resp.encode();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 组装对应js的回调函数
                    String ret = String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)", callbackId,
                            data);
                    mWebView.loadUrl(ret);
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first page start sets mFirstUrl, so later navigations do not move it.
        if (isFirstUrl) {
            // 记录初次加载url
            mFirstUrl = url;
            isFirstUrl = false;
        }
        super.onPageStarted(view, url, favicon);
        if (mLightAppListener != null) {
            mLightAppListener.onPageStarted(view, url, favicon);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Clearing the back flag whenever a page finishes limits its effect to the navigation it
        // was set for.
        super.onPageFinished(view, url);
        // 执行的过程中需要 改变标识符
        mOnKeyBack = false;

        if (mLightAppListener != null) {
            mLightAppListener.onPageFinished(view, url);
        }

    }

    public void setAsynLoadUrl(boolean isAsynLoadUrl) {
        this.isAsynLoadUrl = isAsynLoadUrl;
    }

    /**
     * 如果需要在 JSSDK的返回事件中处理， 请在这里进行扩展 子类 注意重写
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the operation of the current bridge call, if there is one; process
        // clears it for each new request.
        if (mOperation != null) {
            mOperation.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // On API 21 and later the request overload consults the interceptor. Its super call then
        // reaches the string overload, whose SDK check below stops the interceptor from seeing the
        // same URL twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            WebResourceResponse webResourceResponse = WebClientRequestInterceptor.getInstance().interceptRequest(url);
            if(webResourceResponse != null){
                return webResourceResponse;
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse webResourceResponse = WebClientRequestInterceptor.getInstance().interceptRequest(url);
            if(webResourceResponse != null){
                return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
