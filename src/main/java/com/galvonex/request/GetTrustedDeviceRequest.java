/*
 * Fetches the list of trusted devices for a client id from a token-auth endpoint. The request body
 * is a JSON object built at send time from the stored open token and the clientId given to the
 * constructor. Extra headers carry an app key and an environment signature. The response body is
 * read as a JSON array and turned into device beans, with JSON errors rethrown as ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.domain.TrustDeviceBean;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取信任设备列表
 */
public class GetTrustedDeviceRequest extends PureJSONRequest<List<TrustDeviceBean>> {
    /**
     * Public and read by getPureJSON when the body is built, so a value changed after construction
     * but before sending is the one that goes out.
     */
    public String clientId;

    public GetTrustedDeviceRequest(String clientId,Response.Listener<List<TrustDeviceBean>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/tokenauth/getTrustedDevice"), listener);
        this.clientId = clientId;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Headers are added to the map returned by the base class, so any headers it already sets
        // are kept.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The token is read when the body is built, not at construction, so it is whatever token
        // is stored at send time.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("clientId",clientId);
        return jsonObject.toString();
    }

    @Override
    protected List<TrustDeviceBean> parse(String result) throws ParseException {
        try {
            // Expects a top-level array; an object or an empty string throws JSONException, which
            // becomes ParseException.
            JSONArray array =new JSONArray(result);
            return  TrustDeviceBean.getTrustDevices(array);

        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
