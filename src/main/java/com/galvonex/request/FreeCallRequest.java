/*
 * Starts a call through a call endpoint. setParam fills the caller's user id from Me, plus the
 * target phone or internal receiver id. getPureJSON sends those values together with the global
 * open token, and parse reads callId and createDate from the response's data object. setParam must
 * run before the request is sent; otherwise the three fields are null, and org.json leaves
 * null-valued keys out of the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.CallResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCallRequest extends PureJSONRequest<CallResponse> {

    public String userId;
    public String toPhone;

    public String toReceiverId;//如果是打内部号码的话则传这个号码
    public FreeCallRequest(Response.Listener<CallResponse> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/contacts/cloudXunCall"), listener);
    }


    public void setParam(String phone, String toReceiverId) {
        // The user id is captured when setParam runs, not when the request is sent.
        this.userId = Me.get().getUserId();
        this.toPhone = phone;
        this.toReceiverId=toReceiverId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("toPhone", toPhone);
        json.put("token", HttpRemoter.openToken);
        json.put("toReceiverId", toReceiverId);
        return json.toString();
    }

    @Override
    protected FreeCallResponse parse(String data) throws ParseException {
        FreeCallResponse freeCallResponse=new FreeCallResponse();
        try {
            JSONObject json = new JSONObject(data);
            // A missing "data" object makes getJSONObject throw, which is reported as a
            // ParseException. Missing fields inside "data" come back as empty strings.
            freeCallResponse.callId =json.getJSONObject("data").optString("callId");
            freeCallResponse.createDate =json.getJSONObject("data").optString("createDate");
            return freeCallResponse;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public class FreeCallResponse extends CallResponse{
        //云之讯返回的伪号码被呼叫标识
        public String callId;
        //拨打时间
        public String createDate;
    }
}
