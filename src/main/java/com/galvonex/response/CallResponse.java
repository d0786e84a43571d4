package com.galvonex.response;

/**
 * 拨打电话（回拨）请求的结果；成功即表示服务端已发起呼叫
 */
public class CallResponse {
}
