/*
 * Sends an image as Base64 text together with PIN and lang, plus json and coordinateOrigin when
 * they are set, to the getinfobyjpg service. The whole JSON reply is handed to the MyContactInfo
 * constructor. Each field is filled through its setter before the request is sent.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.MyContactInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：名片识别
 */
public class GetInfoByJPGRequest extends PureJSONRequest<MyContactInfo> {

    /**
     * The caller does the encoding; the Base64 text is put into the body unchanged.
     */
    private String imgDataB64;
    private String PIN;
    private String lang;
    private String json;
    private String coordinateOrigin;

    public GetInfoByJPGRequest(Response.Listener<MyContactInfo> listener) {
        super(UrlUtils.createDefaultUrl("openapi/third/v1/serviceproxy/getinfobyjpg"), listener);
    }

    public void setImgDataB64(String imgDataB64) {
        this.imgDataB64 = imgDataB64;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setCoordinateOrigin(String coordinateOrigin) {
        this.coordinateOrigin = coordinateOrigin;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgDataB64", imgDataB64);
        jsonObject.put("PIN", PIN);
        jsonObject.put("lang", lang);
        // json and coordinateOrigin are optional. Their keys are added only when a value was set,
        // while imgDataB64, PIN and lang are always put.
        if (json != null) {
            jsonObject.put("json", json);
        }
        if (coordinateOrigin != null) {
            jsonObject.put("coordinateOrigin", coordinateOrigin);
        }
        return jsonObject.toString();
    }

    @Override
    protected MyContactInfo parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The whole reply object is handed to MyContactInfo. Invalid JSON, or any exception
            // that constructor throws, is wrapped as a ParseException.
            return new MyContactInfo(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
