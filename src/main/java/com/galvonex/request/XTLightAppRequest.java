/*
 * Posts group id, eid, oid and content as a form to a callback URL given by the caller, and passes
 * the raw reply text to the listener unchanged.
 */
package com.galvonex.request;

import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 轻应用分享到会话前回调应用提供的 callbackUrl，应用返回要发送的消息内容（data 原样交给调用方）
 */
public class XTLightAppRequest extends Request<String> {

    private String groupId;
    private String eid;
    private String oid;
    private String content;

    public XTLightAppRequest(String callbackUrl, Response.Listener<String> listener) {
        super(Method.POST, callbackUrl, listener);
    }

    /**
     * @param groupId 会话 id（单聊时为对方 userId）
     */
    public void setParams(String groupId, String eid, String oid, String content) {
        // These fields are read only when getParams builds the form, so setParams must run before
        // sending.
        this.groupId = groupId;
        this.eid = eid;
        this.oid = oid;
        this.content = content;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("eid", eid);
        params.put("oid", oid);
        params.put("content", content);
        return params;
    }

    @Override
    protected String parse(String result) throws ParseException {
        // No JSON check happens here, so any body, even an empty one, reaches the listener as a
        // string.
        return result;
    }
}
