/*
 * Posts a new group notice with its group id, title and content, and reports completion through an
 * empty Response. setParam must run before sending, because getPureJSON only copies the three
 * fields into a JSON body; the reply body is never read.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAnnounceRequest extends PureJSONRequest<CreateAnnounceRequest.Response> {
    private String groupId;
    private String title;
    private String content;


    public CreateAnnounceRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/groupassist/notice/create"), listener);
    }

    public void setParam(String groupId,String title,String content){
        this.groupId = groupId;
        this.title = title;
        this.content = content;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so a field left unset is simply absent from
        // the body.
        jsonObject.put("groupId", groupId);
        jsonObject.put("title", title);
        jsonObject.put("content", content);

        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        // The result string is ignored; reaching parse is itself the sign that the create call
        // returned.
        return new CreateAnnounceRequest.Response();
    }

    public class Response {


    }
}
