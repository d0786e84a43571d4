/*
 * Runs the light-app WebView and routes each URL that starts with the bridge scheme to native code
 * on a fixed thread pool. Other URLs are either opened by outside apps or left for the WebView to
 * load. process parses the request and runs either a factory-made operation or the same-named
 * method on the JS bridge. It then posts the encoded response back into the page as a javascript:
 * URL on the UI thread. The redirect and back-key flags are shared by shouldOverrideUrlLoading,
 * onPageStarted and onPageFinished, so that going back onto the first page's redirect closes the
 * activity. onDestroy shuts the pool down.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IActivityResult;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.XuntongJSBridge;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.OperateFactory;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.galvonex.utils.DigestUtil;
import com.galvonex.utils.YZJLog;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LightAppWebViewClient extends WebViewClient implements IActivityResult, BaseModel.IBaseCallback {
    /**
     * Read only in the constructor, so changing it affects only clients created afterwards.
     */
    public static int NUM_THREADS = 20;
    /**
     * Prefix that marks a URL as a native bridge call rather than a page to load.
     */
    public static String SCHEMA = "xuntong:";
    //重定向的地址
    private String reDirectedUrl = null;
    protected ExecutorService executorSevice;
    protected LightAppActivity lightAppActivity;
    private XuntongJSBridge jsBridge;
    /**
     * Together with mFirstUrl, records the URL of the first onPageStarted for the whole life of
     * this client; later pages never replace it.
     */
    private boolean isFirstUrl = true;
    private String mFirstUrl = "";
    private LightAppListener mLightAppListener;
    /**
     * Set from outside by setOnKeyBackFlag when back is pressed; cleared by the next override or
     * by any page finishing.
     */
    private boolean mOnKeyBack = false;

    //接收到了服务器重定向通知
    private boolean bRedirected = false;
    private LightAppErrorReportModel mLightAppErrorReportModel = new LightAppErrorReportModel();
    /**
     * Matches error-code text starting with 4 or 5 followed by two digits, e.g. "404" or "503";
     * find() with the anchor only checks the start of the string.
     */
    private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
    /**
     * Optional listener for host-lookup and timeout failures on the main page; stays null unless
     * set.
     */
    private IReceiveError mReceiveError;

    public void setMReceiveError(IReceiveError mReceiveError) {
        this.mReceiveError = mReceiveError;
    }

    /**
     * Registers itself with the report model and creates the pool that onDestroy later shuts down.
     */
    public LightAppWebViewClient(LightAppActivity context) {
        lightAppActivity = context;
        jsBridge = new XuntongJSBridge(lightAppActivity);
        executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
        mLightAppErrorReportModel.register(this);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        YZJLog.d("LightAppWebViewClient", "onLoadResource url:" + url);
        // Resource loads are checked too, so bridge calls made through resource URLs are
        // dispatched as well as navigations.
        paserJSBirdgeSchema(url);

    }

    /**
     * Returns true whenever the URL has the bridge scheme, even if the task was skipped; url must
     * not be null.
     */
    private boolean paserJSBirdgeSchema(final String url) {
        boolean isParser = false;

        if (url.startsWith(SCHEMA)) {
            isParser = true;

            try {
                // Skipping submission after shutdown or while finishing avoids running bridge work
                // for a dead activity; the catch logs anything execute throws.
                if ((!executorSevice.isShutdown()) && !lightAppActivity.isFinishing()) {
                    executorSevice.execute(new Runnable() {
                        @Override
                        public void run() {
                            process(url);
                        }
                    });
                }
            } catch (Exception e) {
                YZJLog.e("LightAppWebViewClient", "LightAppWebViewClient:" + e.getMessage());
            }
        }

        return isParser;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        YZJLog.d("LightAppWebViewClient", "shouldOverrideUrlLoading url:" + url);
        // Defaults to true, so bridge-scheme URLs are consumed and never loaded as pages.
        boolean b = true;
        //如果不是重定向，则重置默认标题，右按钮和后退事件
        if (!bRedirected) {
            jsBridge.resetTitlePopAndDefBack();
        }
        // Left true until onPageStarted clears it, so a second override before the page starts is
        // treated as a redirect and does not reset the title again.
        bRedirected = true;
        if (!paserJSBirdgeSchema(url)) {
            // Finishes the activity only when all hold: the URL is the first recorded redirect,
            // the view still shows the first page, and back was pressed. Example: A redirects to
            // B, so reDirectedUrl is B; pressing back returns to A, which redirects to B again,
            // and the activity closes.
            if (url != null && url.equals(reDirectedUrl) && mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
                //如果重定向，关闭当前Activity
                view.stopLoading();
                lightAppActivity.finish();
                mOnKeyBack = false;
            } else {
                mOnKeyBack = false;
                //记录回退时，应该执行的重定向
                if (!url.startsWith(SCHEMA)) {
                    // Only the first non-scheme override is kept; later ones never replace it.
                    if (reDirectedUrl == null) {
                        reDirectedUrl = url;
                    }
                }

                // These schemes are handed to outside apps with ACTION_VIEW while b stays true, so
                // the WebView does not load them; if no app can open the URL, the exception is
                // only logged.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                        || url.startsWith("mailto:") || url.startsWith("weixin:") || url.startsWith("alipays:")) { //处理微信wap支付和支付宝的

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        lightAppActivity.startActivity(intent);
                    } catch (Exception er) {

                        Log.e("LightAppWebViewClient", er.getMessage());
                    }

                } else {
                    // The base WebViewClient returns false here, which lets the WebView load the
                    // URL itself.
                    b = super.shouldOverrideUrlLoading(view, url);
                }

            }
        }

        return b;
    }

    /**
     * Written on pool threads and read by onActivityResult on the main thread, hence volatile;
     * holds the latest factory-made operation and is never cleared.
     */
    private volatile BaseOperation mOperation = null;

    /**
     * Runs on a pool thread, and always ends by sending a response, whether it succeeded or
     * failed.
     */
    private void process(String reqString) {
        LightAppNativeRequest req = new LightAppNativeRequest();
        LightAppNativeResponse resp = new LightAppNativeResponse();
        BaseOperation operation = null;
        try {
            req.parse(reqString);
            TrackUtil.traceEvent("calljsbridgename", req.getMethod());


            // The factory is tried first; reflection on the bridge is only a fallback when it
            // returns null.
            operation = OperateFactory.createOperate(lightAppActivity, req.getMethod());

            if (operation != null) {
                mOperation = operation;
                operation.process(req, resp);
            } else {
                Class clazz = jsBridge.getClass();
                // getDeclaredMethod finds only methods declared on the bridge's own class with
                // exactly these two parameter types; any other name throws NoSuchMethodException.
                Method method = clazz.getDeclaredMethod(req.getMethod(),
                        new Class[]{LightAppNativeRequest.class, LightAppNativeResponse.class});
                method.invoke(jsBridge, new Object[]{req, resp});
            }


        } catch (NoSuchMethodException e) {
            // A missing bridge method is reported to the page as error code 404 with a localized
            // message.
            resp.setSuccess(false);
            resp.setErrorCode(404); // HTTP 404 NOT FOUND
            resp.setError(AndroidUtils.s(R.string.has_no_bridge));
        } catch (Exception e) {
            YZJLog.d("LightAppWebViewClient", "on exception", e);
            resp.fail(e.getMessage());
        }
        //jsbridge  同步回调
        AsynloadResult(req, resp, !resp.isAsynLoadUrl());
    }


    /**
     * 代替 IFRAME 进行数据返回
     */
    public void AsynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
        // Called with isLoad = !resp.isAsynLoadUrl(), so responses that mark themselves as
        // asynchronous are not sent from process.
        if (isLoad) {
            // Both values are computed on the calling thread before posting, so the UI runnable
            // uses the response as it was at this point.
            final String callbackId = req.getCallbackId(), data = resp.encode();
            //切换到主线程回调页面
            lightAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    String ret = "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)";
                    // Both values are inserted raw as JavaScript arguments, so they must already
                    // be valid expressions; callbackId 3 with data {"success":true} gives
                    // javascript:XuntongJSBridge.handleMessageFromXT(3,{"success":true}).
                    String msg = String.format(ret, callbackId, data);
                    lightAppActivity.iWebView.loadUrl(msg);
                }
            });
        }
    }

    /**
     * ativity 退出调用
     */
    public void onDestroy() {
        // 释放所有线程池中的线程
        if (executorSevice != null)
            executorSevice.shutdown();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        YZJLog.i("LightAppWebViewClient", "onPageStarted url:" + url);
        //如果不是重定向，则重置默认标题，右按钮和后退事件
        if (!bRedirected) {
            jsBridge.resetTitlePopAndDefBack();
        }
        // Cleared here so that the next override counts as a fresh navigation, not a redirect.
        bRedirected = false;
        // Only the very first page start is recorded; the back-redirect check in
        // shouldOverrideUrlLoading compares against it.
        if (isFirstUrl) {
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
        YZJLog.i("LightAppWebViewClient", "onPageFinished url:" + url);
        super.onPageFinished(view, url);
        // A finished page clears the back flag, so a back press only counts for a redirect that
        // arrives before the returned-to page finishes.
        mOnKeyBack = false;
        if (mLightAppListener != null) {
            mLightAppListener.onPageFinished(view, url);
        }
    }

    public void setLightAppListener(LightAppListener lightAppListener) {
        mLightAppListener = lightAppListener;
    }

    /**
     * The caller sets this when back is pressed; it is consumed by the next
     * shouldOverrideUrlLoading.
     */
    public void setOnKeyBackFlag(boolean onKeyBackFlag) {
        mOnKeyBack = onKeyBackFlag;
    }

    public void setActivityJsBridge(ActivityJSBridgeImpl activityJsBridge) {
        jsBridge.setActivityJSBridge(activityJsBridge);
    }

    /**
     * 将页面返回结果转交给当前的操作处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the latest factory-made operation receives results; methods run by reflection on
        // the bridge never do.
        if (mOperation != null) {
            mOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        //5.0有针对request的处理，6.0也是
        if (Build.VERSION.SDK_INT >= 21) {
            String url = request.getUrl().toString();
            response = WebClientRequestInterceptor.getInstance().interceptRequest(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        // Below API 21 the system calls only this overload, so interception happens here instead.
        if (Build.VERSION.SDK_INT < 21) {
            response = WebClientRequestInterceptor.getInstance().interceptRequest(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        YZJLog.i("LightAppWebViewClient", "onReceivedError errorCode:" +
                errorCode + "  failingUrl:" + failingUrl);
        // Forwards only below API 23 (the newer overload handles later versions), only for the
        // page's own URL, and only for host-lookup or timeout errors.
        if (mReceiveError != null && Build.VERSION.SDK_INT < 23 && failingUrl != null && failingUrl.equals(view.getUrl()) && (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT)) {
            mReceiveError.onReceivedError(errorCode, failingUrl);
        }
        // These errorCode values are the negative WebViewClient ERROR_* constants, so for example
        // -2 becomes "-2" and never matches; only codes such as 404 would be reported.
        Matcher matcher = mPattern.matcher("" + errorCode);
        if (matcher.find()) {
            mLightAppErrorReportModel.reportError("" + errorCode, lightAppActivity.getAppId(), Me.get().openId);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // On API 23 and later, every resource error, main frame or not, is reported with the fixed
        // code "-1".
        if (Build.VERSION.SDK_INT >= 23) {
            YZJLog.i("LightAppWebViewClient", "onReceivedError errorCode:" +
                    error.getErrorCode() + "  failingUrl:" + request.getUrl().toString());
            mLightAppErrorReportModel.reportError("-1", lightAppActivity.getAppId(), Me.get().openId);
            // Unlike the reporting above, the listener is told only about main-frame host-lookup
            // or timeout errors.
            if (mReceiveError != null && request.isForMainFrame() && (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT)) {
                mReceiveError.onReceivedError(error.getErrorCode(), request.getUrl().toString());

            }
        }

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
        super.onReceivedHttpError(view, request, error);
        //5.0才有
        if (Build.VERSION.SDK_INT >= 21) {
            // Example: status 503 gives "503", which matches and is reported; 302 does not match.
            Matcher matcher = mPattern.matcher("" + error.getStatusCode());
            if (matcher.find()) {
                mLightAppErrorReportModel.reportError("" + error.getStatusCode(), lightAppActivity.getAppId(), Me.get().openId);
            }
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // Reports the page URL together with an MD5 digest of the user's phone field.
        TrackUtil.reportError("WebView-onReceivedSslError/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + view.getUrl());//错误信息上报

        int primaryError = error.getPrimaryError();
        int msgRid;
        // Picks a message for the primary error; any unlisted code falls back to the generic
        // invalid-certificate text.
        switch (primaryError) {
            case android.net.http.SslError.SSL_DATE_INVALID:
                msgRid = R.string.error_ssl_date_invalid;
                break;
            case android.net.http.SslError.SSL_EXPIRED:
                msgRid = R.string.error_ssl_expired;
                break;
            case android.net.http.SslError.SSL_IDMISMATCH:
                msgRid = R.string.error_ssl_idmismatch;
                break;
            case android.net.http.SslError.SSL_INVALID:
                msgRid = R.string.error_ssl_invalid;
                break;
            case android.net.http.SslError.SSL_NOTYETVALID:
                msgRid = R.string.error_ssl_not_yet_valid;
                break;
            case android.net.http.SslError.SSL_UNTRUSTED:
                msgRid = R.string.error_ssl_untrusted;
                break;
            default:
                msgRid = R.string.error_ssl_cert_invalid;
                break;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        AlertDialog ad = dialog.create();
        ad.setTitle(R.string.error_ssl);
        // The dialog cannot be dismissed without a button, so the handler always gets either
        // proceed or cancel.
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.setMessage(MelvenixApplication.getContext().
                getString(msgRid));
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continues loading the page despite the certificate error.
                handler.proceed();
            }
        };// 授权
        ad.setButton(DialogInterface.BUTTON_POSITIVE, MelvenixApplication.getContext().
                        getString(R.string.error_ssl_continue),
                onClickListener);
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, MelvenixApplication.getContext().
                        getString(R.string.error_ssl_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });// 取消
        ad.show();
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Keeps the default behaviour for client certificate requests.
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Keeps the default behaviour for HTTP auth requests.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
}
