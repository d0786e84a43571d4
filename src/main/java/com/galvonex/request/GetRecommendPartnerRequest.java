/*
 * Pages through recommended external contacts. userId, pageNo and type are sent with a fixed page
 * size of 20, and Gson maps the reply onto GetRecommendPartnerInfo.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.GetRecommendPartnerInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取推荐的外部联系人。data: {list:[RecommendPartnerInfo]}，每页 20 条
 */
public class GetRecommendPartnerRequest extends PureJSONRequest<GetRecommendPartnerInfo> {

    private String userId;
    /**
     * pageNo and type stay 0 unless set, and int values are always written to the body. An unset
     * request therefore still sends pageNo 0 and type 0.
     */
    private int pageNo;
    private int type;

    public GetRecommendPartnerRequest(Response.Listener<GetRecommendPartnerInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/extcontact/getrecommendpartners"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("pageNo", pageNo);
        // Page size is hard-coded with no setter, so every page request asks for up to 20 entries.
        jsonObject.put("pageSize", 20);
        jsonObject.put("type", type);
        return jsonObject.toString();
    }

    @Override
    protected GetRecommendPartnerInfo parse(String result) throws ParseException {
        try {
            // Gson fills GetRecommendPartnerInfo by field name. Unknown JSON keys are ignored,
            // missing ones leave fields at their defaults, and malformed text is wrapped as
            // ParseException.
            return new Gson().fromJson(result, GetRecommendPartnerInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
