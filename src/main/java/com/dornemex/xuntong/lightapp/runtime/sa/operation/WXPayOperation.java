/*
 * Passes a JS payment request to SharedToWx and reports the outcome later through a broadcast. The
 * constructor registers a receiver for one action, limited to senders holding the WX_RESULT
 * permission. dispose copies seven payment fields from the request params into instance fields,
 * then calls sendPay on the main thread. When params are present it does not answer the request
 * itself; the receiver later fills in the inherited mResp from the broadcast and calls onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class WXPayOperation extends BaseJsOperation {

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {

            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent != null) {
                    int errCode;
                    boolean result = false;
                    // A broadcast without this extra yields -1, which falls to the default branch
                    // and reports 40101.
                    errCode = intent.getIntExtra("extra_errCode", -1);
                    // Maps the result code: 0 is success, -2 becomes 40102, and any other value
                    // (for example -1 or 5) becomes 40101.
                    switch (errCode) {
                        case 0:
                            result = true;
                            errCode = 0;
                            break;
                        case -2:
                            errCode = 40102;
                            break;
                        default:
                            errCode = 40101;
                    }

                    // Only the success path sets a message string; failures carry just the mapped
                    // code.
                    if (result) {
                        mResp.setSuccess(true);
                        mResp.setError(mActivity.getResources().getString(R.string.errcode_success_pay));
                        mResp.setErrorCode(0);
                        mResp.onResult();
                    } else {
                        mResp.setSuccess(false);
                        mResp.setErrorCode(errCode);
                        mResp.onResult();
                    }

                }
            }
        }
    };


    private String partnerId;
    private String prepayId;
    private long timestamp;
    private String nonceStr;
    private String pkg;
    private String signType;
    private String paySign;

    public WXPayOperation(Activity activity, Object... args) {
        super(activity, args);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.galvonex.share.invitejoingroup");

        // Because of the permission argument, only apps holding WX_RESULT can deliver this action
        // to the receiver.
        activity.registerReceiver(myBroadcastReceiver, intentFilter, com.melvenix.client.Manifest.permission.WX_RESULT, null);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // Without params the request fails at once with code -1, and sendPay is never called.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.onFail(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // optString returns an empty string for a missing key, and optLong at 92 returns 0, so
        // absent fields are passed on rather than rejected.
        partnerId = params.optString("partnerId");

        prepayId = params.optString("prepayId");

        timestamp = params.optLong("timestamp");

        nonceStr = params.optString("nonceStr");

        pkg = params.optString("package");

        signType = params.optString("signType");

        paySign = params.optString("paySign");

        // The Runnable reads the instance fields when it runs on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SharedToWx sharedToWx = new SharedToWx(mActivity);
                sharedToWx.sendPay(partnerId, prepayId, timestamp, nonceStr, pkg, signType, paySign);
            }
        });

    }

}
