/*
 * Decides how a URL should be opened and reports the choice through CheckUrlCallBack. Offline, the
 * URL is opened locally at once, and a malformed URL goes to isError. On the four listed hosts, a
 * URL that fails the short-link pattern is opened locally. Every other URL is checked by a server
 * request on a background task: its returned URL opens in the web view, a blank answer opens the
 * original locally, and a failed request reports isError.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.CheckQrCodeRequest;
import com.dornemex.eas.eclite.message.CheckQrCodeResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLSafeChecker {

    /**
     * Used only for the connectivity check.
     */
    Context context;
    CheckUrlCallBack callBack;

    public URLSafeChecker(Context context, CheckUrlCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public interface CheckUrlCallBack {
        /**
         * 通过svr检测,在webview加载显示
         */
        public void openWebUrl(String url);

        /**
         * 未通过svr检测,在本地打开url
         */
        public void openLocalUrl(String url);
        
        /**
         * 检测url出现异常，不打开
         */
        public void isError(String url);
    }

    private String cloudhubHost = "galvonex.com";
    private String cloudHubHost1 = "www.galvonex.com";
    private String weiboHost = "melvenix.com";
    private String weiboHost2 = "www.melvenix.com";

    /**
     * 无网络时直接本地打开；内部域名中不匹配短链接规则的直接本地打开，其余交由服务端检测
     * 
     * @param url
     */
    public void checkUrl(final String url) {
        if(!NetworkUtils.isNetConnect(context)){
            callBack.openLocalUrl(url);
            return;
        }
        
        try {
            // java.net.URL throws for text without a known protocol, such as a bare host, so that
            // input is reported through isError.
            URL new_url = new URL(url);
            String host = new_url.getHost();
            // Hosts are compared exactly, so any other subdomain skips this branch and goes to the
            // server check.
            if (cloudhubHost.equals(host) || cloudHubHost1.equals(host)
                    || weiboHost.equals(host) || weiboHost2.equals(host)) {
                boolean ifSameDomin = patternCheckUrl(url);
                if (!ifSameDomin) {
                    callBack.openLocalUrl(url);
                    return;
                }
            }
        } catch (MalformedURLException e) {
            callBack.isError(url);
            return;
        }
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    // Filled in run and read in success, which is how the server's answer reaches
                    // the callback.
                    CheckQrCodeResponse response;

                    @Override
                    public void run(Object data) throws AbsException {

                        CheckQrCodeRequest request = new CheckQrCodeRequest();
                        request.url = url;
                        response = new CheckQrCodeResponse();
                        HttpRemoter.doRemote(request, response);
                    }

                    @Override
                    public void success(Object data) {
                        // A blank or "null" URL from the server means no web address was given, so
                        // the original URL is opened locally.
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(response.url)) {
                            callBack.openWebUrl(response.url);
                        } else {
                            callBack.openLocalUrl(url);
                        }
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        callBack.isError(url);
                    }
                });

    }

    /**
     * subUrl 1-7位 并且 Host是cloudHub和weibo的 用reg去匹配
     */
    private static String reg = "\\b((http|https)://)?(www.)?(yunzhijia.com|kdweibo.com)/\\w{1,7}$";

    /**
     * matches() needs the whole URL to fit: an optional scheme, an optional www prefix, one of the
     * two hosts in reg, then one path segment of 1 to 7 word characters. A trailing slash, a query
     * string or a deeper path makes it fail.
     */
    public static boolean patternCheckUrl(final String url) {

        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);
        
        
        return matcher.matches();
    }

}
