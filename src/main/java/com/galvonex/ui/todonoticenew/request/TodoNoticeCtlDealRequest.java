package com.galvonex.ui.todonoticenew.request;

import android.text.TextUtils;

import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeCtlDealRequest extends PureJSONRequest<Void> {

    public String mOpenToken = "";
    public String mId = "";


    public TodoNoticeCtlDealRequest(String url, Response.Listener<Void> listener) {
        super(url, listener);
    }

    public TodoNoticeCtlDealRequest(String url) {
        this(url, null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("todosourceid", mId);
        return jsonObject.toString();
    }

    /**
     * With mOpenToken empty, the base headers pass through unchanged. Otherwise any base openToken
     * is removed, and mOpenToken is put back only when needOpenTokenInHeader() is true, so a set
     * token with that check false sends no openToken at all.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers;
        if (TextUtils.isEmpty(mOpenToken)) {
            headers = super.getHeaders();
        } else {
            headers = super.getHeaders();
            if (headers.containsKey("openToken")) {
                headers.remove("openToken");
            }
            if (needOpenTokenInHeader() && !TextUtils.isEmpty(mOpenToken)) {
                headers.put("openToken", mOpenToken);
            }
        }
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected Void parse(String rawBody) throws ParseException {
        return null;
    }
}
