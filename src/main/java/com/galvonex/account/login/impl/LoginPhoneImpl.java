/*
 * On resume, consumes any WeChat auth response left in ThirdpartyAccountUtil. A non-empty code
 * from a type-1 response is passed to the inherited login3rdAccount. The stored response is then
 * cleared whatever its content, so it never triggers a second login.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;

public class LoginPhoneImpl extends ILogin {

    public LoginPhoneImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        // Adds nothing to the base behaviour.
        super.start();
    }

    /**
     * 登录成功 ，获取到code，直接登录当前账号
     */
    public void onResume() {
        SendAuth.Resp resp = ThirdpartyAccountUtil.get().getWxResp();
        if (resp != null) {
            // 1: WeChat auth response
            if (resp.getType() == 1) {
                String tempCode = resp.code;
                if (!TextUtils.isEmpty(tempCode)) {
                    login3rdAccount(null, null, "WECHAT", tempCode, "0", null);
                }
            }
            ThirdpartyAccountUtil.get().setWxResp(null);
        }
    }
}
