package com.galvonex.ui.todonotice.request;

import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNoticeTagResponse {
    private List<TodoTagInfo> todoNoticeFilterList = null;

    public TodoNoticeTagResponse(JSONObject jsonObject) {
        if (null != jsonObject) {
            JSONArray data = jsonObject.optJSONArray("data");
            todoNoticeFilterList = TodoTagInfo.getTodoNoticeTagInfo(data);
        }
    }

    public List<TodoTagInfo> getTodoNoticeFilterList() {
        return todoNoticeFilterList;
    }
}
