/*
 * Serves a fixed set of remote script URLs from bundled assets. A lazily created singleton fills a
 * static map from URL to file name. Each intercept call looks up the exact URL, opens the matching
 * file under the yzjpublic asset folder and wraps the stream in a response whose MIME type comes
 * from the file extension. Two entry points build this response, one for the system WebView and
 * one for a second WebView library's response type.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.os.Build;

import com.melvenix.android.config.MelvenixApplication;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 对资源请求进行判断 mInterceptMap 中的请求 会被拦截并返回本地资源
 */
public class WebClientRequestInterceptor {

    /**
     * Lookup is an exact string match, so the http and https forms of each URL are listed
     * separately.
     */
    private static Map<String, String> mInterceptMap = new HashMap<>();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebClientRequestInterceptor mInstance = null;

    private void init() {
        mInterceptMap.put("http://static.galvonex.com/yzjpublic/zepto-1.1.4.min.js", "zepto-1.1.4.min.js");
        mInterceptMap.put("https://static.galvonex.com/yzjpublic/zepto-1.1.4.min.js", "zepto-1.1.4.min.js");
        mInterceptMap.put("http://static.galvonex.com/yzjpublic/vue-1.0.27.min.js", "vue-1.0.27.min.js");
        mInterceptMap.put("https://static.galvonex.com/yzjpublic/vue-1.0.27.min.js", "vue-1.0.27.min.js");
        mInterceptMap.put("http://do.galvonex.com/pub/js/qingjs.js", "qingjs.js");
        mInterceptMap.put("https://do.galvonex.com/pub/js/qingjs.js", "qingjs.js");
        mInterceptMap.put("http://melvenix.com/pub/js/qingjs.js", "qingjs.js");
        mInterceptMap.put("https://melvenix.com/pub/js/qingjs.js", "qingjs.js");

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from both creating one.
     */
    public static WebClientRequestInterceptor getInstance() {
        if (mInstance == null) {
            synchronized (WebClientRequestInterceptor.class) {
                if (mInstance == null) {
                    mInstance = new WebClientRequestInterceptor();
                }
            }
        }
        return mInstance;
    }

    private WebClientRequestInterceptor() {
        init();
    }

    /**
     * Returns null when the URL is not in the map or the asset cannot be opened.
     */
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptRequestX5(String url){
        com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = null;
        if (mInterceptMap.containsKey(url)){
            // Example: a qingjs.js entry resolves to the asset path "yzjpublic/qingjs.js".
            String path = "yzjpublic/" + mInterceptMap.get(url);
            try {
                InputStream inputStream = MelvenixApplication.getContext().getAssets().open(path);
                resourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(getMimeType(path), "utf-8", inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resourceResponse;
    }

    public android.webkit.WebResourceResponse interceptRequest(String url) {
        android.webkit.WebResourceResponse resourceResponse = null;
        if (mInterceptMap.containsKey(url)) {
            String path = "yzjpublic/" + mInterceptMap.get(url);
            try {
                InputStream inputStream = MelvenixApplication.getContext().getAssets().open(path);
                // The system response class needs API 11, so below that this returns null even for
                // a listed URL.
                if (Build.VERSION.SDK_INT >= 11) {
                    resourceResponse = new android.webkit.WebResourceResponse(getMimeType(path), "utf-8", inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resourceResponse;
    }


    /**
     * 根据文件名返回文件后缀名
     */
    private String getExtensionName(String filename) {
        // Example: "yzjpublic/qingjs.js" has its last dot before "js", so this returns "js"; a
        // name with no dot, or ending in a dot, is returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    /**
     * Any extension other than js, png or jpg leaves the MIME type null.
     */
    private String getMimeType(String path) {
        String mimeType = null;
        String fileExtensionName = getExtensionName(path);
        switch (fileExtensionName) {
            case "js":
                mimeType = "application/x-javascript";
                break;
            case "png":
                mimeType = "image/png";
                break;
            case "jpg":
                mimeType = "image/jpeg";
                break;
            default:
                break;
        }
        return mimeType;
    }
}
