package com.galvonex.ui.todonoticenew.request;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TodoNoticeListResponse extends Response {
    public List<TodoNoticeData> mTodoNoticeList = new ArrayList<>();

    public boolean more = false;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON != null) {
            JSONObject dataJSON = bodyJSON.optJSONObject("data");
            if (dataJSON != null) {
                // A missing "more" reads as 0, so only the value 1 marks further pages. Without
                // "data", the list stays empty and more stays false.
                more = dataJSON.optInt("more") == 1;
                mTodoNoticeList = TodoNoticeData.getTodoNotices(dataJSON.optJSONArray("list"));
            }
        }
    }
}
