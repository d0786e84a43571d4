package com.galvonex.ui.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeTagAutoRequest extends PureJSONRequest<TodoNoticeTagResponse> {

    public String mOpenToken = "";
    public TodoNoticeTagAutoRequest(String url, Response.Listener<TodoNoticeTagResponse> listener) {
        super(url, listener);
    }
    public TodoNoticeTagAutoRequest() {
        this(UrlUtils.createDefaultUrl("openapi/client/v1/newtodo/mobile/applist.json"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }
    /**
     * When mOpenToken is set, the base openToken is removed first, and mOpenToken is added only if
     * needOpenTokenInHeader() returns true. If that check is false, no openToken is sent.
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
    /**
     * A body that is not a JSON object, including an empty one, raises JSONException, which is
     * rethrown as ParseException.
     */
    @Override
    protected TodoNoticeTagResponse parse(String rawBody) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(rawBody);
            return new TodoNoticeTagResponse(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
