/*
 * Sends an invitation that needs no phone number. The setters fill the invitation fields,
 * getPureJSON posts them with app key and signature headers, and the reply object is parsed into
 * an InviteNoPhoneInfo for the listener.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.InviteNoPhoneInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInviteNoPhoneRequest extends PureJSONRequest<InviteNoPhoneInfo> {

    /**
     * Each field stays null until its setter runs, and JSONObject.put leaves null values out of
     * the body.
     */
    private String extids,inviteFrom,invitetype,groupid;

    public void setExtids(String extids){
        this.extids=extids;
    }

    public void setInviteFrom(String inviteFrom){
        this.inviteFrom=inviteFrom;
    }

    public void setInvitetype(String invitetype){
        this.invitetype=invitetype;
    }

    public void setGroupid(String groupid){
        this.groupid=groupid;
    }


    public SendInviteNoPhoneRequest(Response.Listener<InviteNoPhoneInfo> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/sendInviteNoPhone"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("extids",extids);
        // The body always names android as the source of the invite.
        jsonObject.put("inviteFrom","android");
        jsonObject.put("invitetype",invitetype);
        jsonObject.put("groupid",groupid);
        return jsonObject.toString();
    }

    @Override
    protected InviteNoPhoneInfo parse(String result) throws ParseException {
        try {
            // Any exception, including one thrown by the InviteNoPhoneInfo constructor, becomes a
            // ParseException.
            JSONObject jsonObject=new JSONObject(result);
            InviteNoPhoneInfo inviteNoPhoneInfo=new InviteNoPhoneInfo(jsonObject);
            return inviteNoPhoneInfo;
        }catch (Exception e){
            throw new ParseException(e);
        }

    }
}
