/*
 * Process-wide entry point that wires up an OkHttpNetwork. It adds, in this order, retry,
 * clock-correction and OAuth-signing interceptors, plus an OkHttpDns resolver that shares the same
 * user agent, and gives ExecutorDelivery a Handler on the main Looper. Callers can block on
 * performRequest, wrap that same call in an Observable that runs on the io scheduler, or use
 * sendRequest, which parses the result and passes it or the error to the delivery object. The
 * signing interceptor keeps a reference to mOauthConsumer, so setTokenWithSecret affects every
 * request signed after it.
 */
package com.galvonex.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;
import com.galvonex.network.utils.HttpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.okhttp.SigningInterceptor;

import okhttp3.Interceptor;

/**
 * 网络请求管理类
 */
public final class NetManager {

    private static volatile NetManager sInstance;
    // Network对象
    private Network mNetwork;
    // ResponseDelivery对象
    private ResponseDelivery mResponseDelivery;
    // OAuth消费者对象
    private HttpOAuthConsumer mOauthConsumer;

    private NetManager() {
        mOauthConsumer = new HttpOAuthConsumer();

        // Application interceptors run in list order, so RetryInterceptor wraps the other two, and
        // each retry goes through clock correction and signing again.
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(new RetryInterceptor());
        interceptors.add(new ClockInterceptor());
        // OAuth拦截器
        interceptors.add(new SigningInterceptor(mOauthConsumer));

        // Stays empty, so OkHttpNetwork adds no network interceptors.
        List<Interceptor> networkInterceptors = new ArrayList<Interceptor>();

        // HTTP DNS配置
        String userAgent = HttpUtil.genUserAgent();
        OkHttpDns.Builder dnsBuilder = new OkHttpDns.Builder();
        dnsBuilder.userAgent(userAgent);
        HttpDns httpDns = dnsBuilder.build();
        // OkHttp网络请求
        mNetwork = new OkHttpNetwork(httpDns, interceptors, networkInterceptors, userAgent);
        // 使用Handler来实现异步回调
        mResponseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    /**
     * 获取网络请求管理类实例
     *
     * @return
     */
    public static NetManager getInstance() {
        // Double-checked locking: sInstance is volatile, so a thread that reads it without the
        // lock sees a fully constructed instance.
        if (sInstance == null) {
            synchronized (NetManager.class) {
                if (sInstance == null) {
                    sInstance = new NetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置基于OAuth认证的Token和TokenSecret
     *
     * @param token         the oauth token
     * @param tokenSecret the oauth token secret
     */
    public void setTokenWithSecret(String token, String tokenSecret) {
        mOauthConsumer.setTokenWithSecret(token, tokenSecret);
    }

    /**
     * 执行网络请求<br>
     * <b>注意：该方法请放在异步任务中执行</b>
     *
     * @param request 请求数据Bean
     * @param <T>
     * @return 网络请求结果
     */
    public <T> Response<T> performRequest(Request<T> request) {
        Response<T> response;

        // Only NetworkException becomes an error Response; any unchecked exception thrown by
        // parseNetworkResponse reaches the caller.
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            // 解析网络请求结果
            response = request.parseNetworkResponse(networkResponse);
        } catch (NetworkException e) {
            // 返回错误结果
            response = Response.error(e);
        }

        return response;
    }

    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> e) throws Exception {
                Response<T> resp = performRequest(request);
                // When parsing yields null, the stream completes without emitting an item.
                if (resp != null) {
                    e.onNext(resp);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 异步方式发送请求
     *
     * @param request 请求数据Bean
     * @return
     */
    public long sendRequest(final Request request) {
        // Returns the id from Network.sendRequest, or -1 if the request could not be started; that
        // id is what cancelRequest expects.
        return mNetwork.sendRequest(request, new NetCallback() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                // Parsing runs on the thread that invokes the network callback, before the result
                // is handed to mResponseDelivery.
                Response response = request.parseNetworkResponse(networkResponse);
                mResponseDelivery.postResponse(request, response);
            }

            @Override
            public void onError(NetworkException error) {
                mResponseDelivery.postError(request, error);
            }
        });
    }

    /**
     * 取消请求
     *
     * @param requestId
     */
    public void cancelRequest(long requestId) {
        mNetwork.cancelRequest(requestId);
    }

}
