/*
 * Sends an external contact's id, picture id, custom remark array and crm type as a JSON body to
 * the extcontact updateExtUser endpoint. Each field has its own setter, to be called before the
 * body is built; an unset field stays null and org.json leaves it out. The headers add a fixed
 * appkey and a signature from EnvConfig on top of the base headers, and the reply is discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExtUserRequest extends PureJSONRequest<Void> {

    private String contactExtId;
    private String picId;
    private JSONArray customRemark;
    private String crmType;

    public void setContactExtId(String contactExtId) {
        this.contactExtId = contactExtId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public UpdateExtUserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/updateExtUser"),listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The puts go into the map returned by the base class, so they replace any appkey or
        // signature entries it already holds.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("contactExtId",contactExtId);
        object.put("customRemark",customRemark);
        object.put("crmType",crmType);
        object.put("picId",picId);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
