package com.galvonex.network;

import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;

/**
 * 发送异步请求数据到消息队列中(异步回调)
 */
public interface ResponseDelivery {

	/**
	 * 发送数据到消息队列
	 * 
	 * @param request
	 * @param response
	 */
	void postResponse(Request<?> request, Response<?> response);

	/**
	 * 发送数据到消息队列，并附带一个runnable
	 * 
	 * @param request
	 * @param response
	 * @param runnable
	 */
	void postResponse(Request<?> request, Response<?> response,
			Runnable runnable);

	/**
	 * 发送网络请求异常数据到消息队列
	 * 
	 * @param request
	 * @param error
	 */
	void postError(Request<?> request, NetworkException error);

}
