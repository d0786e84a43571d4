/*
 * Handles a page's request to scan a QR code by opening the camera preview activity. Only when
 * "needResult" is 1 is the scanner started for result under REQ_QRCODE_FROM. In that case
 * onActivityResult routes the answer to scanQRCodeResult, which sends the scanned text back under
 * "qrcode_str". The response is marked asynchronous first, so even the null-params error is
 * delivered through onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码处理类
 */
public class ScanQRCodeOperation extends BaseJsOperation implements IJsActResult {

    public ScanQRCodeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // 1.解析请求信息
        JSONObject json = req.getParams();
        resp.setAsyncCallback(true);

        // 2.执行扫码操作
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.onResult();
        } else {
            // optInt yields 0 when the key is missing or not numeric, so only an explicit 1 starts
            // the scanner for result. Any other value opens it as a plain launch that brings
            // nothing back to onActivityResult under REQ_QRCODE_FROM.
            int needResult = json.optInt("needResult");
            int closeWebView = json.optInt("closeWebView", 0);
            if (needResult == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_is_from_type_key", "is_from_lightapp");
                ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, QrCodeCameraPreviewActivity.class, bundle, JsRequestConstants.REQ_QRCODE_FROM);
            } else {
                ActivityIntentTools.gotoActivityNotFinish(mActivity, QrCodeCameraPreviewActivity.class);
            }

            // "closeWebView" also defaults to 0; only 1 finishes the host activity, right after
            // the scanner is launched.
            if (closeWebView == 1) {
                mActivity.finish();
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JsRequestConstants.REQ_QRCODE_FROM) {
            //扫描二维码
            scanQRCodeResult(resultCode, data);
        }
        return false;
    }

    private void scanQRCodeResult(int resultCode, Intent data) {
        // Any result code other than RESULT_OK, including a cancel, answers with error code 1 and
        // success false.
        if (resultCode == Activity.RESULT_OK) {
            String qrcodeStr = data.getStringExtra("qrcode_string_data");
            if (!StringUtils.isStickBlank(qrcodeStr)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qrcode_str", qrcodeStr);
                    mResp.setData(jsonObject);
                    mResp.setSuccess(true);
                    mResp.onResult();
                } catch (JSONException e) {
                    mResp.fail(e.getMessage());
                    mResp.onResult();
                }
            }
        } else {
            mResp.setErrorCode(1);
            mResp.setSuccess(false);
            mResp.onResult();
        }
    }
}
