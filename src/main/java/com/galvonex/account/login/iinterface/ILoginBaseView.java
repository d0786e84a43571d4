package com.galvonex.account.login.iinterface;

/**
 * 登录相关界面的回调
 */
public interface ILoginBaseView {

    /** 验证码已重新发送 */
    void returnGetCodeOK();

    /** 登录成功 */
    void returnMelveNixAuthOK();

    /** 登录失败 */
    void returnMelveNixAuthFailed(String msg);
}
