package com.galvonex.ui.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.ui.todonoticenew.category.TodoTagInfo;
import com.galvonex.ui.todonoticenew.model.TodoNoticeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeTagSequenceRequest extends PureJSONRequest<Void> {

    public String mOpenToken = "";
    private List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();

    public TodoNoticeTagSequenceRequest(String url, Response.Listener<Void> listener) {
        super(url, listener);
    }

    public void setTodoTagInfos(List<TodoTagInfo> todoTagInfos) {
        mTodoTagInfos.addAll(todoTagInfos);
    }

    public TodoNoticeTagSequenceRequest() {
        this(UrlUtils.createDefaultUrl("openapi/client/v1/newtodo/mobile/ordertodoapp"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        String appid = "";
        for (TodoTagInfo tod : TodoNoticeModel.getTagInfosList()) {
            // Null or empty tag ids are skipped, and each id that is kept is followed by a comma.
            if (!TextUtils.isEmpty(tod.getTagId()))
                appid = appid + tod.getTagId() + ",";
        }
        // strip the trailing separator, if any
        int lastComma = appid.lastIndexOf(',');
        // For ids "a", "", "b" the loop builds "a,b,", and cutting at the last comma gives "a,b".
        // Every appended id ends in a comma, so the last comma is always the trailing one. With no
        // ids the string stays "" and is sent empty.
        if (lastComma >= 0) {
            appid = appid.substring(0, lastComma);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderappids", appid);
        return jsonObject.toString();
    }

    /**
     * With mOpenToken set, openToken is replaced by it only when needOpenTokenInHeader() holds;
     * otherwise the header is removed.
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
