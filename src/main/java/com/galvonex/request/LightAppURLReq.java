/*
 * Unlike the JSON requests, this one extends Request directly and sends form parameters. It adds
 * the stored openToken itself and copies the reply's url and two colour values into a
 * LightAppUrlRespParam.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开轻应用前换取带票据的地址：openapi/v1/ticket/acquire.json（表单，带 openToken）。
 * data: {url, titleBgColor, titlePbColor}
 */
public class LightAppURLReq extends Request<LightAppURLReq.LightAppUrlRespParam> {

    private String mid;
    private String appid;
    private String urlParam;

    public LightAppURLReq(Response.Listener<LightAppUrlRespParam> listener) {
        // Method.POST is set explicitly, and getParams supplies the form fields in place of a JSON
        // body. No extra headers are added.
        super(Method.POST, UrlUtils.createDefaultUrl("/openapi/v1/ticket/acquire.json"), listener);
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // openToken is read from AppSPConfigModule each time getParams runs, so a token refreshed
        // after construction is still used.
        params.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        params.put("mid", mid);
        params.put("appid", appid);
        // Unlike JSONObject.put, HashMap.put keeps null values, so unset mid, appid or urlParam
        // stay in the map as null entries.
        params.put("urlParam", urlParam);
        return params;
    }

    @Override
    protected LightAppUrlRespParam parse(String result) throws ParseException {
        try {
            JSONObject obj = new JSONObject(result);
            LightAppUrlRespParam param = new LightAppUrlRespParam();
            param.lightAppURL = obj.optString("url");
            param.titleBgColor = obj.optString("titleBgColor");
            // The reply key titlePbColor fills the field named prograssBarBgColor. Any missing key
            // becomes an empty string via optString.
            param.prograssBarBgColor = obj.optString("titlePbColor");
            return param;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * A read-only holder filled by parse. Its fields have getters but no setters, so only the
     * enclosing class assigns them.
     */
    public static class LightAppUrlRespParam {
        private String lightAppURL;
        private String titleBgColor;
        private String prograssBarBgColor;

        public String getLightAppURL() {
            return lightAppURL;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getPrograssBarBgColor() {
            return prograssBarBgColor;
        }
    }
}
