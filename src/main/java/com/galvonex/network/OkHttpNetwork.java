/*
 * Network implementation on a single OkHttpClient built from the given interceptors and resolver.
 * Requests are converted by OkHttpUtil and either executed on the caller's thread or queued, with
 * results turned into a NetworkResponse. Every failure is translated to a NetworkException through
 * WrapperException. The request tag, read as a Long, is the id that sendRequest returns and
 * cancelRequest matches against queued and running calls.
 */
package com.galvonex.network;

import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;
import com.galvonex.network.utils.OkHttpUtil;
import com.galvonex.utils.YZJLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 描述：使用OkHttp实现
 *
 */
public class OkHttpNetwork implements Network {

    private static final String TAG = OkHttpNetwork.class.getSimpleName();

    // OkHttpClient对象
    private OkHttpClient mHttpClient;
    // UserAgent
    private String mUserAgent;

    public OkHttpNetwork(final HttpDns httpDns, List<Interceptor> interceptors,
                         List<Interceptor> networkInterceptors, String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Null or empty lists are skipped; interceptors keep the order of the list.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }

        // Adapts HttpDns to okhttp3.Dns. With a null httpDns the client keeps OkHttp's default
        // resolver.
        if (httpDns != null) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return httpDns.lookup(hostname);
                }
            });
        }

        mHttpClient = builder.build();
        mUserAgent = userAgent;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkException {
        try {
            okhttp3.Request req = OkHttpUtil.createRequest(request, mUserAgent);
            Call call = mHttpClient.newCall(req);
            // Blocks the calling thread until headers arrive; any exception, whether from building
            // the request or from I/O, becomes a typed NetworkException.
            okhttp3.Response resp = call.execute();

            return createNetworkResponse(resp);
        } catch (Exception e) {
            throw new WrapperException(e).unwrap();
        }
    }

    @Override
    public long sendRequest(Request<?> request, final NetCallback callback) {
        try {
            okhttp3.Request req = OkHttpUtil.createRequest(request, mUserAgent);
            Call call = mHttpClient.newCall(req);
            // OkHttp calls these callbacks on its own dispatcher threads, not on the caller's
            // thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    YZJLog.e(TAG, "Send request failure:" + call.request().url(), e);
                    callback.onError(new WrapperException(e).unwrap());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    YZJLog.i(TAG, "Send request success:" + call.request().url());
                    try {
                        NetworkResponse networkResponse = createNetworkResponse(response);
                        callback.onResponse(networkResponse);
                    } catch (Exception e) {
                        // Covers failures while turning the response into a NetworkResponse, so
                        // the callback still receives an error.
                        callback.onError(new WrapperException(e).unwrap());
                    }
                }
            });

            // The id is the tag that OkHttpUtil set on the request; a tag that isn't a Long throws
            // here and is handled by the catch below.
            return (Long) req.tag();
        } catch (Exception e) {
            YZJLog.e(TAG, "Send request error:" + request.getUrl(), e);
            // Building or enqueueing failures are reported synchronously through the callback and
            // wrapped directly, without WrapperException's type mapping.
            callback.onError(new NetworkException(e));
        }

        // Reached only after the catch; cancelRequest treats -1 as invalid and ignores it.
        return -1;
    }

    @Override
    public void cancelRequest(long requestId) {
        // Negative ids, including the -1 from a failed sendRequest, are never matched.
        if (requestId < 0) {// 非法数值
            return;
        }

        Long objId = Long.valueOf(requestId);
        Dispatcher dispatcher = mHttpClient.dispatcher();
        // Both the queued and the running lists are scanned, because an id may refer to a call
        // that has not started yet or one that is in flight.
        for (Call call : dispatcher.queuedCalls()) {
            if (objId.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : dispatcher.runningCalls()) {
            if (objId.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private NetworkResponse createNetworkResponse(okhttp3.Response response) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        Headers hs = response.headers();
        for (String name : hs.names()) {
            // header(name) keeps only the last value of a repeated header, so the map holds one
            // value per name.
            headers.put(name, response.header(name));
        }

        // The body stream is handed over unread; the response stays open until whoever reads the
        // NetworkResponse consumes or closes that stream.
        return new NetworkResponse(response.code(),
                response.body().byteStream(), headers);
    }

}
