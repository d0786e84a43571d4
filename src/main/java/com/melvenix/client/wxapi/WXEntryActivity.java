/*
 * Receives the results WeChat returns after share, login or payment requests, and turns each into
 * analytics events, a toast and a broadcast. onCreate registers the app with the SDK and passes it
 * the launching intent; onNewIntent does the same for later deliveries. The SDK then calls onResp,
 * which reads the share-source flags in AppPrefs, resets them, and closes the activity.
 */
package com.melvenix.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String EXTRA_ERROR_CODE = "extra_errCode";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object belongs to this activity instance, so it is null only on its first
        // create.
        if (api == null) {
            api = WXAPIFactory
                    .createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the activity's intent so getIntent() returns the latest delivery, not the one it
        // was launched with.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id for the toast; 0 means no toast is shown.
        int result = 0;

        // This broadcast is sent for every response, even cancel or error, so listeners always
        // learn the outcome through isSuccess and the error code.
        Intent intent = new Intent("com.galvonex.share.invitejoingroup");
        boolean isSuccess = false;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String fromWhere = AppPrefs.getWeChatShareFromWhere();
                // The invite event is sent only when a share source was recorded before the share.
                if (!StringUtils.isStickBlank(fromWhere)) {
                    TrackUtil.sendInviteNewToUMeng(Me.get().isAdmin(),
                            ShellSPConfigModule.getInstance().getIsInviteApprove()
                            , fromWhere ,this.getResources().getString(R.string.invite_item_click_weichat));

                    // Shares started from the business-friend screen also send their own event.
                    if (AndroidUtils.s(R.string.contact_business_friend).equals(fromWhere)) {
                        //添加外部人员界面邀请成功上报
                        String label = getResources().getString(R.string.extrafriend_wechat_invite);
                        String msg = "成功添加人次：" + label;
                        TrackUtil.trackUMengByMap(getResources().getString(R.string.extfriend_invite_umengkey), msg, "exfriend_invite");
                    }

                }

                // The flags are checked in order, and only the first true one is traced. If
                // several were left set, the later ones are not reported.
                if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result = R.string.errcode_success;
                    if (AppPrefs.getIsColleagesWX()) {
                        traceToUmeng(AndroidUtils.s(R.string.invites_by_weixin));
                    } else if (AppPrefs.getIsLinkInvitesWX()) {
                        traceToUmeng(AndroidUtils.s(R.string.link_invite_wechat_share));
                    } else if (AppPrefs.getIsFaceInvitesWX()) {
                        traceToUmeng(AndroidUtils.s(R.string.face_to_face_wechat_share));
                    } else if (AppPrefs.isShareCheckWX()) {
                        TrackUtil.traceEvent("signin_record_sharesuccess");
                    }
                    isSuccess = true;
                } else if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDAUTH) {
                    result = R.string.errcode_success_login;
                    ThirdpartyAccountUtil.get().setWxResp(resp);
                } else if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                    isSuccess = true;
                }
                break;
            // A cancel or denial gets a toast only for shares; payment leaves result at 0.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result = R.string.errcode_cancel;
                } else if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result = R.string.errcode_deny;
                } else if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                }

                break;
            // Any other error code shows the generic unknown-error toast.
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // The flags are cleared after every response, whatever the outcome, so the next share does
        // not inherit this one's source.
        AppPrefs.setIsColleagesWX(false);
        AppPrefs.setIsLinkInvitesWX(false);
        AppPrefs.setIsFaceInvitesWX(false);
        AppPrefs.setIsShareCheckinWX(false);
        AppPrefs.setWeChatShareFromWhere("");

        /**
         * 微信分享成功后-提示处理
         */
        if (result != 0) {
            // Example: a successful share with saved text "X" shows X. A failed share, or a login
            // (where isSuccess is false), shows the resource text instead.
            if (TextUtils.isEmpty(AppPrefs.getWXShareSucc()) || !isSuccess) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, AppPrefs.getWXShareSucc(), Toast.LENGTH_LONG).show();
            }
        }
        // The custom success text applies to a single share only.
        AppPrefs.setWXShareSucc("");

        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra(EXTRA_ERROR_CODE, resp.errCode);
        sendBroadcast(intent);

        // The activity closes right after handling one response.
        finish();
    }

    /**
     * Records an invite_send event, with the invite channel label stored under a localized key.
     */
    private void traceToUmeng(String way) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(getString(R.string.contact_invited_success_type), way);
        TrackUtil.traceEvent("invite_send", params);
    }

}
