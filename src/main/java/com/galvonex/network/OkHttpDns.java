/*
 * Resolves host names for the main OkHttp client. A name that is not a dotted IPv4 literal and
 * ends with one fixed domain suffix is resolved by an HTTPS request to a DNS service, using a
 * separate OkHttpClient with its own 1 MiB disk cache. The service replies with comma-separated
 * IPv4 addresses. The system resolver is used instead when the reply is unsuccessful, empty, holds
 * no valid address or fails with any exception, and for every other host. Builder collects
 * interceptors and a user agent, and the constructor applies them to that client.
 */
package com.galvonex.network;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 描述：OkHttpDns
 *
 */
public class OkHttpDns implements HttpDns {

    private static final String TAG = "OkHttpDns";
    // OkHttpClient对象
    private OkHttpClient mHttpDnsClient;
    // UserAgent
    private String mUserAgent;

    /**
     * Interceptors from the Builder are added before the built-in cache interceptor.
     */
    private OkHttpDns(Builder builder) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        for (Interceptor i : builder.interceptors) {
            clientBuilder.addInterceptor(i);
        }

        for (Interceptor i : builder.networkInterceptors) {
            clientBuilder.addNetworkInterceptor(i);
        }

        // 默认添加CacheControlInterceptor
        clientBuilder.addNetworkInterceptor(new Interceptor() {
            // Runs as a network interceptor so the rewritten header is what the cache stores.
            // Successful replies get max-age=600, which lets the cache answer repeated lookups for
            // 10 minutes.
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                if (originalResponse.isSuccessful()) {
                    okhttp3.Response.Builder rspBuilder = originalResponse.newBuilder()
                            .header("Cache-Control", "max-age=" + 10 * 60);
                    originalResponse = rspBuilder.build();
                }

                return originalResponse;
            }

            @Override
            public String toString() {
                return "OkHttpDns$Interceptor@" + Integer.toHexString(hashCode());
            }
        });

        // 默认添加Cache
        File cacheDir = MelvenixApplication.getContext().getExternalCacheDir();
        // Responses are cached under an "httpdns" folder in the app's external cache directory,
        // limited to 1024 * 1024 bytes.
        clientBuilder.cache(new Cache(new File(cacheDir, "httpdns"), 1024 * 1024));

        mHttpDnsClient = clientBuilder.build();
        mUserAgent = builder.userAgent;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null name is reported as UnknownHostException instead of failing later with a
        // NullPointerException.
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> list = null;

        // 当host形式是非IP且是我们指定范围的，使用HTTP DNS
        if (!checkIpAddress(hostname) && hostname.endsWith("company.example")) {
            // The request URL is fixed, and the User-Agent header is added only when one was set
            // on the Builder.
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url("https://httpdns.company.example/httpdns");
            if (mUserAgent != null) {
                reqBuilder.addHeader("User-Agent", mUserAgent);
            }

            okhttp3.Response resp = null;
            try {
                resp = mHttpDnsClient.newCall(reqBuilder.build()).execute();
                // A non-2xx reply, including one served from the cache, falls back to the system
                // resolver.
                if (null == resp || !resp.isSuccessful()) {// HTTP请求返回非成功的结果，使用系统的DNS解析
                    YZJLog.t(TAG);
                    YZJLog.e("HttpDns request failure, use system dns lookup!");
                    list = Dns.SYSTEM.lookup(hostname);
                    return list;
                }

                // string() reads the whole body into memory before it is split.
                String result = resp.body().string();
                YZJLog.t(TAG);
                YZJLog.d("HttpDns request success (" + result + ")");
                if (result == null || result.isEmpty()) {// 返回为空，使用系统的DNS解析
                    YZJLog.t(TAG);
                    YZJLog.i("HttpDns result empty, use system dns lookup!");
                    list = Dns.SYSTEM.lookup(hostname);
                    return list;
                }

                // HTTP DNS返回的是多个IP，逗号隔开
                list = new ArrayList<>();
                String[] ips = result.split(",");
                for (String ip : ips) {
                    if (checkIpAddress(ip)) {
                        // The entry was already checked to be a numeric literal, so getByName
                        // parses it and doesn't go through a name lookup.
                        list.add(InetAddress.getByName(ip));
                    }
                }

                // 验证服务器返回的结果，全部是以IP的形式存在，且至少包含一个IP，否则使用系统的DNS解析
                if (list.isEmpty()) {
                    // No entry passed the IPv4 check, for example a reply of "abc,def", so the
                    // system resolver is used.
                    YZJLog.e(TAG, "HttpDns handle fail, use system dns lookup!" + result);
                    list = Dns.SYSTEM.lookup(hostname);
                    return list;
                }

                YZJLog.d(TAG, "HttpDns success! (" + hostname + "->" + result + ")");
                return list;
            } catch (Exception e) {
                YZJLog.e(TAG, "HttpDns failure, use system dns lookup!", e);
                // Any failure in the steps above, including a network error, ends here; an
                // UnknownHostException from the system resolver then propagates to the caller.
                list = Dns.SYSTEM.lookup(hostname);
                return list;
            } finally {
                // Closes the body on every path, including the early fallback returns.
                if (resp != null) {
                    resp.body().close();
                }
            }
        } else {
            YZJLog.t(TAG);
            YZJLog.d("Use system dns lookup! (" + hostname + ")");
            // IP literals and hosts outside the suffix skip the HTTP request entirely.
            list = Dns.SYSTEM.lookup(hostname);
            return list;
        }
    }

    /**
     * 检查是否是IP
     *
     * @param data 需要校验的IP
     * @return true:符合IP格式;false:不符合IP格式
     */
    private boolean checkIpAddress(String data) {
        if (data == null) {
            return false;
        }

        return data.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");
    }

    /**
     * 描述：OkHttpDns Builder
     *
     */
    public static final class Builder {

        // 拦截器对象
        private List<Interceptor> interceptors;
        // 网络拦截器对象
        private List<Interceptor> networkInterceptors;
        // UserAgent
        private String            userAgent;

        /**
         * 构造方法
         */
        public Builder() {
            // Both lists start empty, so a Builder with nothing added still builds.
            interceptors = new ArrayList<>();
            networkInterceptors = new ArrayList<>();
        }

        /**
         * 设置UserAgent
         *
         * @param userAgent 字符串
         * @return OkHttpDns Builder对象
         */
        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;

            return this;
        }

        /**
         * 添加拦截器
         *
         * @param interceptor 拦截器对象
         * @return OkHttpDns Builder对象
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * 添加网络拦截器
         *
         * @param interceptor 网络拦截器对象
         * @return OkHttpDns Builder对象
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        /**
         * 创建OkHttpDns对象
         *
         * @return OkHttpDns对象
         */
        public OkHttpDns build() {
            // The constructor reads the lists and user agent straight from this Builder.
            return new OkHttpDns(this);
        }

    }

}
