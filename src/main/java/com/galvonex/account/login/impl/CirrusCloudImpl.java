/*
 * Completes a WeChat sign-in once the screen comes back to the foreground, using the pending auth
 * response that ThirdpartyAccountUtil holds between the WeChat app and this activity.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;

public class CirrusCloudImpl extends ILogin {

    public CirrusCloudImpl(Activity activity) {
        super(activity);
    }

    /** 登录成功 ，获取到code，直接登录当前账号 */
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
            // Cleared even when the type or code was unusable, so a stale response is not
            // processed again on a later resume.
            ThirdpartyAccountUtil.get().setWxResp(null);
        }
    }
}
