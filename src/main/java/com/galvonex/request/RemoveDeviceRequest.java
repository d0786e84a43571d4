/*
 * Posts a form with the open token, a fixed client id and this device's id to remove the device's
 * push registration; the reply body is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;
import com.galvonex.utils.DeviceIDManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出前把本设备从推送列表中移除（与 registerAndroidDeviceToken.action 对应）
 */
public class RemoveDeviceRequest extends Request<Void> {

    public RemoveDeviceRequest(Response.Listener<Void> listener) {
        super(Method.POST, UrlUtils.createDefaultUrl("/xuntong/removeAndroidDeviceToken.action"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        params.put("appClientId", "10213");
        params.put("deviceId", DeviceIDManager.getInstance().getDeviceId());
        return params;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The body is not read, so listeners receive null on success and must not rely on the
        // result value.
        return null;
    }
}
