/*
 * Posts token, openId, email and password together as a JSON body to the bindemail path. setParams
 * fills all four at once and must be called before sending. The reply body is not parsed, so
 * success delivers null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindVerifyRequest extends PureJSONRequest<Void> {
    private String token;
    private String openId;
    private String email;
    private String password;

    public EmailBindVerifyRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/user/bindemail"), listener);
    }

    public void setParams(String token, String openId, String email, String password){
        this.token = token;
        this.openId = openId;
        this.email = email;
        this.password = password;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Null arguments to setParams drop their keys from the body rather than sending JSON null.
        jsonObject.put("token",token);
        jsonObject.put("openId",openId);
        jsonObject.put("email",email);
        jsonObject.put("password",password);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
