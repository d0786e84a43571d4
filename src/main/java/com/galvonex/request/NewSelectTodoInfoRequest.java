package com.galvonex.request;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSelectTodoInfoRequest extends Request<NewSelectTodoInfoRequest.Response> {
    public NewSelectTodoInfoRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createDefaultUrl("openapi/client/v1/newtodo/mobile/v1.1/selecttodoinfo");
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map on each call, because the request carries no parameters.
        Map<String, String> params=new HashMap<>();
        return params;
    }

    @Override
    protected Response parse(String result) throws ParseException {
        Response response=new Response();
        try {
            JSONObject data=new JSONObject(result);
            if(data == null || data == null || data.isNull("title")){

            }else{
                TeamPrefs.setTodoNoticeInfo(data.toString());
                response.todoNoticeParent = new TodoNotice(data);
            }
        }catch (JSONException e){

        }
        return response;
    }
    public class Response{
        public TodoNotice todoNoticeParent = null;
    }
}
