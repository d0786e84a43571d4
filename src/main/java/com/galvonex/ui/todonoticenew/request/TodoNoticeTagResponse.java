/*
 * Holds the tag list parsed from the top-level "data" array of a reply. With a null body the list
 * stays null, and getTodoNoticeFilterList returns it as stored.
 */
package com.galvonex.ui.todonoticenew.request;

import com.galvonex.ui.todonoticenew.category.TodoTagInfo;

import java.util.List;

import org.json.JSONObject;

public class TodoNoticeTagResponse {
    private List<TodoTagInfo> todoNoticeFilterList = null;

    public TodoNoticeTagResponse(JSONObject bodyJSON){
        if (bodyJSON != null) {
            todoNoticeFilterList = TodoTagInfo.getTodoNoticeTagInfo(bodyJSON.optJSONArray("data"));
        }
    }

    public List<TodoTagInfo> getTodoNoticeFilterList() {
        return todoNoticeFilterList;
    }
}
