/*
 * Looks up a person's display name by id. setUserid is called before sending, and the body carries
 * only that userid. The headers add the fixed appkey and an EnvConfig signature, and parse returns
 * creatorName from the response object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据人员id获取发起人名字
 */
public class GetCreatorNameByIdRequest extends PureJSONRequest<String> {
    /**
     * Sent under the lowercase key "userid"; a null value is left out of the body.
     */
    private String userid;

    public void setUserid(String userid){
        this.userid=userid;
    }
    public GetCreatorNameByIdRequest(Response.Listener<String> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/getCreatorNameById"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected String parse(String data) throws ParseException {
        String str=null;
        try {
            JSONObject json = new JSONObject(data);
            if(json!=null){
                // optString returns an empty string when creatorName is missing, so the result is
                // "" rather than null in that case.
                str = json.optString("creatorName");
            }
        } catch (JSONException exception) {
            // Only JSONException is converted; other runtime exceptions pass out of parse
            // unchanged.
            throw new ParseException(exception);
        }
        return str;
    }
}
