/*
 * Asks whether an app is open for the current account and which auth data apply to it. The body
 * pairs the constructor's app id with the open token from AppSPConfigModule, and the headers add
 * an app key and an EnvConfig signature. parse maps the reply into a GetCustAppStatusResult for
 * the listener.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustAppStatusRequest extends PureJSONRequest<GetCustAppStatusRequest.GetCustAppStatusResult> {
    private String appId;

    public GetCustAppStatusRequest(String appId,Response.Listener<GetCustAppStatusResult> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/getCustAppStatus"), listener);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the base header map, keeping whatever it already holds.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appId);
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return jsonObject.toString();
    }

    @Override
    protected GetCustAppStatusResult parse(String dataJsonStr) throws ParseException {
        try{
            JSONObject data = new JSONObject(dataJsonStr);
            GetCustAppStatusResult result = new GetCustAppStatusResult();
            // optBoolean yields false when "isOpen" is absent or cannot be read as a boolean.
            result.setOpen(data.optBoolean("isOpen"));
            JSONArray authList = data.optJSONArray("authDatas");
            // When "authDatas" is missing or not an array, setAuthDatas is never called and
            // getAuthDatas returns null, not an empty array.
            if(authList!= null){
                String[] authDatas = new String[authList.length()];
                for(int i = 0 ; i < authList.length(); i++){
                    // Each entry is converted with toString, so mixed entries become strings; for
                    // example, ["read", 7] gives {"read", "7"}.
                    authDatas[i] = authList.get(i).toString();
                }
                result.setAuthDatas(authDatas);
            }
            return result;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    /**
     * isOpen and authDatas keep their defaults, false and null, until parse sets them.
     */
    public static class GetCustAppStatusResult {
        private boolean isOpen;
        private String[] authDatas;

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String[] getAuthDatas() {
            return authDatas;
        }

        public void setAuthDatas(String[] authDatas) {
            this.authDatas = authDatas;
        }
    }
}
