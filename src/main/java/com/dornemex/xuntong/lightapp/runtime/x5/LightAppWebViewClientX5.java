/*
 * Handles an X5 WebView's page events for a light app. URLs starting with "xuntong:" are treated
 * as JS-bridge calls: each runs on a fixed thread pool and goes first to an operation from
 * OperateFactory, or else by reflection to a same-named method on XuntongJSBridge. The encoded
 * reply is then posted back into the page as a javascript: URL on the view's thread. Navigation
 * state (first URL, first overridden URL, back-key flag, redirect flag) is shared by
 * shouldOverrideUrlLoading, onPageStarted and onPageFinished so that a back press landing on a
 * redirect finishes the activity. Resource loads may first be answered by
 * WebClientRequestInterceptor, and network, HTTP 4xx/5xx and SSL errors are reported or shown to
 * the user.
 */
package com.dornemex.xuntong.lightapp.runtime.x5;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.WebClientRequestInterceptor;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IActivityResult;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.XuntongJSBridge;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.OperateFactory;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galvonex.utils.DigestUtil;
import com.galvonex.utils.YZJLog;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LightAppWebViewClientX5 extends WebViewClient implements IActivityResult, BaseModel.IBaseCallback {
    /**
     * Read only in the constructor, so changing it later does not resize the pool of an existing
     * client.
     */
    public static int NUM_THREADS = 20;
    /**
     * Compared with a case-sensitive startsWith, so "xuntong:x" is a bridge call and "XUNTONG:x"
     * is not.
     */
    public static String SCHEMA = "xuntong:";
    private LightAppListener mLightAppListener;
    protected ExecutorService executorSevice;
    //重定向url，再次点击返回时关闭当前界面
    private String reDirectedUrl = null;
    /**
     * Lets onPageStarted copy only the very first started URL into mFirstUrl; later pages leave it
     * unchanged.
     */
    private boolean isFirstUrl = true;
    private String mFirstUrl = "";
    //按下返回键标记
    private boolean mOnKeyBack = false;
    private boolean mResetted = false;
    /**
     * Set by shouldOverrideUrlLoading and cleared by onPageStarted; the bridge title and back
     * reset runs in whichever of the two sees it false, so a navigation passing through both
     * resets once.
     */
    private boolean bRedirected = false;
    private LightAppErrorReportModel mLightAppErrorReportModel = new LightAppErrorReportModel();
    /**
     * Applied to the status code as text with find, so "404" and "503" match while "302" does not.
     */
    private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
    /**
     * Written on a worker thread in process and read on the main thread in onActivityResult; only
     * the latest created operation is kept, so only it receives activity results.
     */
    private volatile BaseOperation mOperation = null;
    private IReceiveError mReceiveError;

    public void setMReceiveError(IReceiveError mReceiveError) {
        this.mReceiveError = mReceiveError;
    }

    protected WebView webview;

    protected LightAppActivity lightAppActivity;
    private XuntongJSBridge jsBridge;

    /**
     * The cast assumes the activity's iWebView wraps an X5 WebView; this client also registers
     * itself as the callback of the error report model.
     */
    public LightAppWebViewClientX5(LightAppActivity context) {
        lightAppActivity = context;
        webview = (WebView) lightAppActivity.iWebView.getWebView();
        jsBridge = new XuntongJSBridge(lightAppActivity);
        executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
        mLightAppErrorReportModel.register(this);
    }

    @Override
    public void onLoadResource(WebView view, final String url) {
        super.onLoadResource(view, url);
        YZJLog.i("LightAppWebViewClientX5", "onLoadResource url:" + url);
        // Resource loads go through the same parser, so a bridge URL requested as a resource is
        // also executed.
        paserJSBirdgeSchema(url);
    }

    /**
     * Returns true for every URL with the bridge prefix, even when the call is not queued because
     * the pool is shut down or the activity is finishing.
     */
    private boolean paserJSBirdgeSchema(final String url) {
        boolean result = false;
        if (url.startsWith(SCHEMA)) {
            result = true;
            try {
                // Running a task on a shut-down executor throws; the check avoids that case, and
                // the catch covers a shutdown that happens right after the check.
                if (!executorSevice.isShutdown() && !lightAppActivity.isFinishing()) {
                    executorSevice.execute(new Runnable() {
                        @Override
                        public void run() {
                            process(url);
                        }
                    });
                }
            } catch (Exception e) {
                YZJLog.e("LightAppWebViewClientX5", "LightAppWebViewClient:" + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        YZJLog.i("LightAppWebViewClientX5", "shouldOverrideUrlLoading url:" + url);
        // Defaults to true so the WebView never loads bridge or external-scheme URLs itself; only
        // plain navigation lets super decide.
        boolean result = true;
        if (!bRedirected) {
            jsBridge.resetTitlePopAndDefBack();
        }
        bRedirected = true;
        if (!paserJSBirdgeSchema(url)) {
            // Trace: the first page A redirects to B, so reDirectedUrl is B. Back from B shows A,
            // which redirects to B again; url B equals reDirectedUrl, the view still shows A
            // (mFirstUrl), and the back flag is set, so the activity finishes instead of bouncing
            // back to B.
            if (url != null && url.equals(reDirectedUrl) && mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
                view.stopLoading();
                lightAppActivity.finish();
                mOnKeyBack = false;
            } else {
                mOnKeyBack = false;
                // Keeps the first overridden non-bridge URL only; it is never reset, so later
                // redirects do not replace it.
                if (!url.startsWith(SCHEMA) && reDirectedUrl == null) {
                    reDirectedUrl = url;
                }
                // These schemes are handed to other apps through an ACTION_VIEW intent; if none
                // can handle it, the thrown exception is logged and the result stays true.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("weixin:") || url.startsWith("alipays:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        lightAppActivity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("LightAppWebViewClientX5", e.getMessage());
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        return result;
    }

    /**
     * Runs on a pool thread. A missing bridge method becomes error code 404 with the has_no_bridge
     * text, and any other failure, parse errors included, becomes resp.fail with the exception
     * message.
     */
    private void process(String reqString) {
        LightAppNativeRequest req = new LightAppNativeRequest();
        LightAppNativeResponse resp = new LightAppNativeResponse();
        BaseOperation operation = null;
        try {
            req.parse(reqString);

            TrackUtil.traceEvent("calljsbridgename", req.getMethod());
            operation = OperateFactory.createOperate(lightAppActivity, req.getMethod());
            if (operation != null) {
                mOperation = operation;
                operation.process(req, resp);
            } else {
                final Class cls = jsBridge.getClass();
                // getDeclaredMethod only finds methods declared on XuntongJSBridge itself with
                // exactly the (request, response) parameters; inherited methods raise
                // NoSuchMethodException.
                Method method = cls.getDeclaredMethod(req.getMethod(), LightAppNativeRequest.class, LightAppNativeResponse.class);
                method.invoke(jsBridge, req, resp);
            }
        } catch (NoSuchMethodException ex) {
            resp.setSuccess(false);
            resp.setErrorCode(404);
            resp.setError(AndroidUtils.s(R.string.has_no_bridge));
        } catch (Exception e) {
            resp.fail(e.getMessage());
        }
        // A response flagged asynchronous is not sent here; the public AsynloadResult can deliver
        // it later with isLoad true.
        boolean isLoad = true;
        if (resp.isAsynLoadUrl()) {
            isLoad = false;
        }
        AsynloadResult(req, resp, isLoad);
    }

    /**
     * With isLoad false nothing happens. Otherwise the response is encoded on the calling thread
     * and loadUrl runs on the view's thread through post. With callbackId 7 and encoded data D,
     * the page receives javascript:XuntongJSBridge.handleMessageFromXT(7,D); both values are
     * inserted as raw script.
     */
    public void AsynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
        if (isLoad) {
            final String callbackId = req.getCallbackId();
            final String data = resp.encode();

            webview.post(new Runnable() {
                @Override
                public void run() {
                    String ret = String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)", callbackId, data);
                    YZJLog.i("LightAppWebViewClientX5", "result:" + ret);
                    webview.loadUrl(ret);
                }
            });
        }
    }


    /**
     * shutdown lets already queued bridge calls finish but stops new ones being queued, because
     * paserJSBirdgeSchema checks isShutdown.
     */
    public void onDestroy() {
        if (executorSevice != null) {
            executorSevice.shutdown();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        YZJLog.i("LightAppWebViewClientX5", "onPageStarted url:" + url);
        if (!bRedirected) {
            jsBridge.resetTitlePopAndDefBack();
        }
        bRedirected = false;
        if (isFirstUrl) {
            // Recorded once and compared in shouldOverrideUrlLoading with the view's current URL
            // to detect a back press onto the entry page.
            mFirstUrl = url;
            isFirstUrl = false;
        }
        super.onPageStarted(view, url, favicon);
        if (mLightAppListener != null)
            mLightAppListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        YZJLog.i("LightAppWebViewClientX5", "onPageFinished url:" + url);
        super.onPageFinished(view, url);
        // Clearing the flag here limits a back press to the navigation it triggers; a later
        // redirect after the page finishes will not close the activity.
        mOnKeyBack = false;
        if (mLightAppListener != null)
            mLightAppListener.onPageFinished(view, url);
    }

    public void setLightAppListener(LightAppListener mListener) {
        this.mLightAppListener = mListener;
    }

    /**
     * Sets the flag read by shouldOverrideUrlLoading, which clears it on its next plain
     * navigation.
     */
    public void setOnKeyBackFlag(boolean onKeyBack) {
        this.mOnKeyBack = onKeyBack;
    }

    public void setActivityJsBridge(ActivityJSBridgeImpl activityJSBridge) {
        jsBridge.setActivityJSBridge(activityJSBridge);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the most recent operation is told about the result; calls that went to
        // XuntongJSBridge by reflection never see it here.
        if (mOperation != null) {
            mOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse response;
        // Checks the device OS level: below API 21 this URL-only variant does the interception,
        // and from 21 on the request-object variant does it, so a request is not intercepted
        // twice.
        if (Build.VERSION.SDK_INT < 21) {
            response = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
            if (response != null) return response;
        }
        response = super.shouldInterceptRequest(webView, url);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse response;
        if (Build.VERSION.SDK_INT >= 21) {
            String url = webResourceRequest.getUrl().toString();
            response = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
            if (response != null)
                return response;
        }
        // A null interceptor result falls through to the default handling.
        response = super.shouldInterceptRequest(webView, webResourceRequest);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        // Unlike the two variants above, this one intercepts on every API level.
        String url = webResourceRequest.getUrl().toString();
        WebResourceResponse response = WebClientRequestInterceptor.getInstance().interceptRequestX5(url);
        if (response == null) {
            response = super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        }
        return response;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        YZJLog.i("LightAppWebViewClientX5", "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
        // 仅对主页面的超时(-8)和域名解析失败(-2)回调
        if (null != mReceiveError && failingUrl != null && failingUrl.equals(webView.getUrl())) {
            if (errorCode == ERROR_TIMEOUT
                    || errorCode == ERROR_HOST_LOOKUP) {
                mReceiveError.onReceivedError(errorCode, failingUrl);
            }
        }

        // Every error, main page or not and whatever its code, is reported with the fixed code
        // "-1".
        mLightAppErrorReportModel.reportError("-1", lightAppActivity.getAppId(), Me.get().openId);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // On systems below API 23 nothing is logged, reported or forwarded for this variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            YZJLog.i("LightAppWebViewClientX5", "onReceivedError errorCode:" + webResourceError.getErrorCode() + "  failingUrl:" + webResourceRequest.getUrl().toString());
            mLightAppErrorReportModel.reportError("-1", lightAppActivity.getAppId(), Me.get().openId);

            if (null != mReceiveError && webResourceRequest.isForMainFrame()) {
                if (webResourceError.getErrorCode() == ERROR_TIMEOUT
                        || webResourceError.getErrorCode() == ERROR_HOST_LOOKUP) {
                    mReceiveError.onReceivedError(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString());
                }
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // The status code is turned into a string before matching; for example 500 becomes "500",
        // matches, and is reported with that code.
        Matcher matcher = mPattern.matcher(webResourceResponse.getStatusCode() + "");
        if (matcher.find()) {
            mLightAppErrorReportModel.reportError(webResourceResponse.getStatusCode() + "", lightAppActivity.getAppId(), Me.get().openId);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Reports the page URL together with an MD5 digest of the user's default phone number, not
        // the number itself.
        TrackUtil.reportError("X5WebView-onReceivedSslError/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + view.getUrl());
        int msg;
        // Maps the primary error to a message resource; any code not listed gets the generic
        // invalid-certificate text.
        switch (error.getPrimaryError()) {
            case android.net.http.SslError.SSL_UNTRUSTED:
                msg = R.string.error_ssl_untrusted;
                break;
            case android.net.http.SslError.SSL_EXPIRED:
                msg = R.string.error_ssl_expired;
                break;
            case android.net.http.SslError.SSL_IDMISMATCH:
                msg = R.string.error_ssl_idmismatch;
                break;
            case android.net.http.SslError.SSL_NOTYETVALID:
                msg = R.string.error_ssl_not_yet_valid;
                break;
            case android.net.http.SslError.SSL_DATE_INVALID:
                msg = R.string.error_ssl_date_invalid;
                break;
            case android.net.http.SslError.SSL_INVALID:
                msg = R.string.error_ssl_invalid;
                break;
            default:
                msg = R.string.error_ssl_cert_invalid;
                break;
        }
        // The dialog cannot be dismissed by back or an outside touch, so the pending handler is
        // always resolved by one of the two buttons: proceed on continue, cancel otherwise.
        AlertDialog mAlertDialog = new AlertDialog.Builder(view.getContext()).create();
        mAlertDialog.setTitle(R.string.error_ssl);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setMessage(MelvenixApplication.getContext().getString(msg));
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, MelvenixApplication.getContext().getString(R.string.error_ssl_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.proceed();
                    }
                });
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, MelvenixApplication.getContext().getString(R.string.error_ssl_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.cancel();
                    }
                });
        mAlertDialog.show();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // Only the default handling runs; no credentials are supplied here.
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }
}
