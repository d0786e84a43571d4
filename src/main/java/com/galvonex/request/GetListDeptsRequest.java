/*
 * Requests the department list with an empty JSON body. parse reads the whole reply with Gson as a
 * JSON array of BaseDeptBean and places it in the inner Response holder.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.BaseDeptBean;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetListDeptsRequest extends PureJSONRequest<GetListDeptsRequest.Response> {

    public GetListDeptsRequest(com.galvonex.network.Response.Listener<GetListDeptsRequest.Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/dept/listDepts.json"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The body is always "{}".
        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        Response response = new Response();
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the element type, so the result is a list of BaseDeptBean.
        // Gson returns null for an empty reply, which leaves deptBeanList null.
        response.deptBeanList = gson.fromJson(result, new TypeToken<List<BaseDeptBean>>() {
        }.getType());
        return response;
    }

    public class Response {
        public List<BaseDeptBean> deptBeanList;
    }
}
