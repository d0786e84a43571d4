package com.melvenix.android.domain;

import java.io.Serializable;

public class WxAccesstokenBean implements Serializable{

	/*
	 *  { "access_token":"ACCESS_TOKEN", ACCESS_TOKEN用户接口调用凭证
	   "expires_in":7200, ACCESS_TOKEN接口调用凭证超时时间，单位（秒）
	   "refresh_token":"REFRESH_TOKEN", 用户刷新access_token
	   "openid":"OPENID", 授权用户唯一标识
	   "scope":"SCOPE", 用户授权的作用域
	}
	 */
	public String access_token;
	/**
	 * Lifetime in seconds; the sample value 7200 means two hours.
	 */
	public int expires_in;
	
	public String openid;
	public String scope;

	public String refresh_token;
}
