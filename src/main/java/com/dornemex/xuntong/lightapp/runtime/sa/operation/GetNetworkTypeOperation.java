/*
 * Answers a bridge request synchronously with the current network type under the key
 * "network_type", read through ECUtils from the application context. The response is filled in
 * place and is not marked asynchronous.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 获取当前网络状态
 */
public class GetNetworkTypeOperation extends BaseJsOperation {

    public GetNetworkTypeOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setSuccess(true);

        JSONObject object = new JSONObject();
        object.put("network_type", ECUtils.getNetworkType(MelvenixApplication.getContext()));

        resp.setData(object);

    }
}
