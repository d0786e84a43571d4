/*
 * Moves an external contact by sending eight customer and CRM fields as one JSON object to the
 * moveCustom endpoint. Each value is set through its own setter before sending, and getPureJSON
 * reads them all at once when the body is built. Only the base class headers are sent, and no
 * result is returned.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserRequest extends PureJSONRequest<Void> {
    private String crmCompany;
    private String crmType;
    /**
     * Nested as a JSON array under customRemark, not flattened into separate keys.
     */
    private JSONArray customRemark;
    private String customerId;
    private String customerPersonId;
    private String customerUserOid;
    private String customerUserid;
    /**
     * Nested as a JSON object under phones.
     */
    private JSONObject phones;
    public ChangeUserRequest(Response.Listener<Void> listener) {
                super(UrlUtils.createDefaultUrl(
                        "openaccess/extcontact/moveCustom"), listener);
    }

    public void setCrmCompany(String crmCompany) {
        this.crmCompany = crmCompany;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerPersonId(String customerPersonId) {
        this.customerPersonId = customerPersonId;
    }

    public void setCustomerUserOid(String customerUserOid) {
        this.customerUserOid = customerUserOid;
    }

    public void setCustomerUserid(String customerUserid) {
        this.customerUserid = customerUserid;
    }

    public void setPhones(JSONObject phones) {
        this.phones = phones;
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // JSONObject.put removes the key when the value is null, so any setter that was not called
        // leaves its key out, e.g. setting only customerId sends {"customerId":"..."}.
        jsonObject.put("crmCompany", crmCompany);
        jsonObject.put("crmType", crmType);
        jsonObject.put("customRemark", customRemark);
        jsonObject.put("customerId", customerId);
        jsonObject.put("customerPersonId", customerPersonId);
        jsonObject.put("customerUserOid", customerUserOid);
        jsonObject.put("customerUserid", customerUserid);
        jsonObject.put("phones", phones);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The reply is not inspected; the listener gets null.
        return null;
    }
}
