// Stand-in for the WeChat SDK (com.tencent.mm.sdk, plain): a request goes to WeChat when the device has it (package
// com.tencent.mm) and waits there; WeChat's answer is the intent it starts the app's WXEntryActivity with, which
// handleIntent reads back (command type, error code, transaction, the login's code).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** The extras of WeChat's answer. */
    public static final String COMMAND = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode",
            TRANSACTION = "_wxapi_baseresp_transaction", AUTH_CODE = "_wxapi_sendauth_resp_token";
    /** The request that WeChat shows the user now (null when none). */
    public static volatile BaseReq pending;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                pending = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(COMMAND)) return false;
                final int type = intent.getIntExtra(COMMAND, 0);
                BaseResp resp;
                if (type == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDAUTH) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra(AUTH_CODE);
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
