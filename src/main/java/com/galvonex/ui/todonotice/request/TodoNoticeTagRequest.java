package com.galvonex.ui.todonotice.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeTagRequest extends PureJSONRequest<TodoNoticeTagResponse> {

    /**
     * Empty by default, in which case the inherited headers are used unchanged.
     */
    public String mOpenToken = "";

    public TodoNoticeTagRequest(String url, Response.Listener<TodoNoticeTagResponse> onSuccess) {
        super(url, onSuccess);
    }

    public TodoNoticeTagRequest() {
        this(UrlUtils.createDefaultUrl("openapi/client/v1/newtodo/mobile/applist.json"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = null;
        if (TextUtils.isEmpty(mOpenToken)) {
            headers = super.getHeaders();
        } else {
            headers = super.getHeaders();
            // When mOpenToken is set, the inherited token is always removed. If
            // needOpenTokenInHeader is false, no openToken header is sent at all.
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
    protected TodoNoticeTagResponse parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return new TodoNoticeTagResponse(jsonObject);
        } catch (JSONException e) {
            // Malformed JSON surfaces as ParseException instead of JSONException.
            throw new ParseException(e);
        }
    }
}
