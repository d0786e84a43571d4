package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * older serialized copies fail to load.
 */
public class WxUserInfoBean implements Serializable{

	/*
	 * 接口请求成功时返回的信息
{       
"openid":"OPENID", 普通用户的标识，对当前开发者帐号唯一
"nickname":"NICKNAME",  用户昵称
"sex":1, 普通用户性别，1为男性，2为女性
"province":"PROVINCE", 普通用户个人资料填写的省份
"city":"CITY", 普通用户个人资料填写的城市
"country":"COUNTRY", 国家，如中国为CN
"headimgurl":"HEADIMGURL", 用户头像，用户没有头像时该项为空
"privilege":[ "PRIVILEGE1", "PRIVILEGE2"],用户特权信息，json 数组
"unionid": "UNIONID"   
}
	 */
	
	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	
	public List<String> privilege;
	public String unionid;
}
