/*
 * Uploads the user's contact list and receives recommended company contacts. setParams stores the
 * user id, contacts and showunjoinable flag. getPureJSON serializes the contacts with Gson, passes
 * that JSON through AESUtils.encryptAfterBase64Encode with the contact key, and sends the result
 * as contacts alongside en set to true. The reply must be a JSON array, which
 * CompanyContact.getCompanyContacts turns into the listener's list.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.utils.AESUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactAndRecommendRequest extends PureJSONRequest<List<CompanyContact>> {

    /**
     * 用户的user id
     */
    private String userId;

    /**
     * 是否需要未加入平台的联系人
     */
    private String showunjoinable;

    /**
     * 要上传的联系人列表
     */
    private List<ContactPerson> persons;

    public UploadContactAndRecommendRequest(Response.Listener<List<CompanyContact>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/uploadcontactsandrecommend"), listener);
    }

    public void setParams(String userId ,List<ContactPerson> persons ,String showunjoinable){
        this.userId = userId;
        this.persons = persons;
        this.showunjoinable = showunjoinable;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey" ,"eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The wire key is lowercase userid even though the field is userId.
        object.put("userid" ,userId);
        object.put("showunjoinable" ,showunjoinable);
        // Gson writes a null persons list as the text null, so the helper still receives a string
        // to process.
        String contacts = AESUtils.encryptAfterBase64Encode(new Gson().toJson(persons), ECContextParameter.getContactKey());
        // A null result becomes an empty string so the contacts key stays in the body; org.json
        // would drop it for null.
        if (contacts==null)contacts="";
        object.put("contacts" ,contacts);
        // en goes out as a JSON boolean, unlike showunjoinable, which is sent as a string.
        object.put("en" ,true);
        return object.toString();
    }

    @Override
    protected List<CompanyContact> parse(String result) throws ParseException {
        try {
            JSONArray data = new JSONArray(result);
            return CompanyContact.getCompanyContacts(data);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
