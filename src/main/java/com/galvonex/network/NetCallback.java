package com.galvonex.network;

import com.galvonex.network.exception.NetworkException;

/**
 * 网络请求异步回调
 */
public interface NetCallback {

    /**
     * 成功回调
     *
     * @param response
     */
    void onResponse(NetworkResponse response);

    /**
     * 错误回调
     *
     * @param error
     */
    void onError(NetworkException error);

}
