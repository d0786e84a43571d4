/*
 * Carries either a parsed result or a NetworkException, and success is decided only by whether the
 * error is null. The factories success and error are the only way to create one; after that, only
 * the result can change. Listener is a base class for handlers that receives the request tag
 * together with the outcome and passes it on to onSuccess or onFail.
 */
package com.galvonex.network;

import android.support.annotation.Nullable;

import com.galvonex.network.exception.NetworkException;

/**
 * 绑定业务Bean和异常的数据模型类
 *
 * @param <T> 业务Bean
 */
public class Response<T> {

    // 业务Bean对象
    private T                result;

    // 异常信息
    private final NetworkException error;

    /**
     * The error stays null, so even success(null) reports isSuccess() as true.
     */
    private Response(T result) {
        this.result = result;
        this.error = null;
    }

    /**
     * The result stays null here, but setResult can still assign one later without changing
     * isSuccess().
     */
    private Response(NetworkException error) {
        this.result = null;
        this.error = error;
    }

    /**
     * 获取业务Bean
     *
     * @return
     */
    public T getResult() {
        return result;
    }

    /**
     * 设置业务Bean
     *
     * @param result
     */
    public void setResult(T result) {
        this.result = result;
    }

    /**
     * 获取异常信息
     *
     * @return
     */
    public NetworkException getError() {
        return error;
    }

    /**
     * 判断请求是否成功
     *
     * @return true: 成功; false: 失败
     */
    public boolean isSuccess() {
        // Looks only at error; a null result doesn't make the response a failure.
        return error == null;
    }

    /**
     * 获取一个成功对象
     *
     * @param result 业务Bean
     * @return
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    /**
     * 获取一个错误对象
     *
     * @param error 异常信息
     * @return
     */
    public static <T> Response<T> error(NetworkException error) {
        return new Response<T>(error);
    }

    /**
     * 描述：请求监听
     *
     */
    public static abstract class Listener<T> {

        // 请求标识
        private Object requestTag;

        /**
         * 获取请求标识
         *
         * @return 请求标识
         */
        @Nullable
        protected Object getRequestTag() {
            return requestTag;
        }

        /**
         * The tag is stored before handledBefore runs, so an override of handledBefore and the
         * callbacks can read it through getRequestTag.
         */
        public void success(Object requestTag, T response) {
            this.requestTag = requestTag;
            // By default handledBefore returns false, so onSuccess always runs unless a subclass
            // overrides it.
            if (!handledBefore()) {
                onSuccess(response);
            }
        }

        public void fail(Object requestTag, NetworkException error) {
            this.requestTag = requestTag;
            // Same rule as success: onFail is skipped only when handledBefore returns true.
            if (!handledBefore()) {
                onFail(error);
            }
        }

        /**
         * 是否已经被处理过
         *
         * @return
         */
        protected boolean handledBefore() {
            // Subclasses override this to suppress delivery; the base class never suppresses.
            return false;
        }

        protected abstract void onSuccess(T response);

        protected abstract void onFail(NetworkException error);

    }

}
