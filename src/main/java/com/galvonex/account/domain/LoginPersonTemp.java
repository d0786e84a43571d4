package com.galvonex.account.domain;

/**
 * 最近登录过的账号（login 表的一行）
 */
public class LoginPersonTemp {
    public String id;
    /** 登录账号 */
    public String name;
    /** 头像地址 */
    public String profile;
}
