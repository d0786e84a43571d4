/*
 * Deletes one group notice by its id and reports completion with an empty Response. setParam
 * supplies the id that getPureJSON reads, and the reply body is never parsed.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelAnnouncementRequest extends PureJSONRequest<DelAnnouncementRequest.Response> {
    private String noticeId;

    public DelAnnouncementRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/groupassist/notice/delete"), listener);
    }

    public void setParam(String noticeId){
        this.noticeId = noticeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // If setParam was not called, the key is omitted, since org.json drops null values.
        jsonObject.put("noticeId", noticeId);

        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        // The result string is ignored; reaching parse means the delete call returned.
        return new DelAnnouncementRequest.Response();
    }

    public class Response {


    }
}
