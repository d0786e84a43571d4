package com.galvonex.network;

import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;

/**
 * 网路请求相关
 */
public interface Network {

    /**
     * 同步方式执行请求<br>
     * <b>注意：该方式只能在非UI线程中使用(防止页面卡顿)</b>
     *
     * @param request
     * @return NetworkResponse，封装了HTTP请求结果
     * @throws NetworkException
     */
    NetworkResponse performRequest(Request<?> request) throws NetworkException;

    /**
     * 异步方式发送请求
     *
     * @param request
     * @param callback
     * @return requestId
     */
    long sendRequest(Request<?> request, NetCallback callback);

    /**
     * 取消请求
     *
     * @param requestId 待取消的请求的reuqestId
     */
    void cancelRequest(long requestId);

}
