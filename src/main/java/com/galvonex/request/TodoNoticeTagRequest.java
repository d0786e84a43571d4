package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.ui.todonotice.request.TodoNoticeTagResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeTagRequest extends PureJSONRequest<TodoNoticeTagResponse> {
    /**
     * Empty means keep whatever openToken the base headers already carry.
     */
    public String mOpenToken = "";
    public TodoNoticeTagRequest(String url, Response.Listener<TodoNoticeTagResponse> listener) {
        super(url, listener);
    }

    public TodoNoticeTagRequest() {
        this(UrlUtils.createDefaultUrl("openapi/client/v1/newtodo/mobile/applist.json"),null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String, String> stringStringMap;
        if (TextUtils.isEmpty(mOpenToken)) {
            stringStringMap = super.getHeaders();
        } else {
            stringStringMap = super.getHeaders();
            // With a token set, any inherited openToken is dropped first. It is added back with
            // mOpenToken only when needOpenTokenInHeader() returns true, so otherwise the request
            // carries no openToken at all.
            if (stringStringMap.containsKey("openToken")) {
                stringStringMap.remove("openToken");
            }
            if (needOpenTokenInHeader() && !(TextUtils.isEmpty(mOpenToken))) stringStringMap.put("openToken", mOpenToken);
        }
        return stringStringMap;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected TodoNoticeTagResponse parse(String result) throws ParseException {
        try {
            // A reply that is not a JSON object, such as an array or an empty body, fails here and
            // is rethrown as ParseException.
            JSONObject jsonObject = new JSONObject(result);
            return new TodoNoticeTagResponse(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
