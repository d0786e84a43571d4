/*
 * Searches the networks linked to the current user by keyword, page by page. The body carries the
 * user id from Me, the keywords, and begin and count written as strings. The reply is a bare JSON
 * array, which CompanyContact.getCompanyContacts turns into the list given to the listener.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索用户关联的网络
 */
public class SearchNetworksRequest extends PureJSONRequest<List<CompanyContact>> {
    private String mKeywords;
    /**
     * begin and count default to 0 when unset, and 0 is sent as is.
     */
    private int mBegin;
    private int mCount;

    public SearchNetworksRequest(Response.Listener<List<CompanyContact>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/searchnetworks"), listener);
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    public void setBegin(int begin) {
        this.mBegin = begin;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("keywords", mKeywords);
        // Numbers are sent as strings: begin 20 and count 10 go out as "20" and "10".
        jsonObject.put("begin", String.valueOf(mBegin));
        jsonObject.put("count", String.valueOf(mCount));
        return jsonObject.toString();
    }

    @Override
    protected List<CompanyContact> parse(String result) throws ParseException {
        try {
            // The body must be a top-level array; a reply that is an object throws JSONException
            // and is wrapped as a ParseException.
            JSONArray dataArray = new JSONArray(result);
            return CompanyContact.getCompanyContacts(dataArray);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
