/*
 * Sets one status key on a group. setParams stores the group id, key and integer value, and
 * getParams sends them as a form with the open token. parse reads the resulting status from the
 * reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置群的某个状态位（如 banned 全员禁言）：xuntong/ecLite/convers/setGroupStatus（表单）。
 * data: {status}，群更新后的状态值
 */
public class SetGroupStatusRequest extends Request<SetGroupStatusRequest.Response> {

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(Method.POST, UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/setGroupStatus"), listener);
    }

    /**
     * Call before sending; getParams reads these fields each time it builds the form.
     */
    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        params.put("groupId", groupId);
        params.put("key", key);
        // Form values are strings, so an int value of 1 goes out as "1".
        params.put("value", String.valueOf(value));
        return params;
    }

    @Override
    protected Response parse(String result) throws ParseException {
        try {
            Response response = new Response();
            // A reply without status gives 0, the same as an explicit 0; only invalid JSON raises
            // ParseException.
            response.status = new JSONObject(result).optInt("status");
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class Response {
        public int status;
    }
}
