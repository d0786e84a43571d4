/*
 * Sends a list of contact persons to the getlocalreccontact endpoint and receives company contact
 * users back. The persons are copied at construction. getPureJSON serializes them to JSON,
 * encrypts them with the contact key and sends them with the user id and network id. getHeaders
 * adds an app key and a signature, and parse reads the reply as a top-level JSON array.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AESUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalRecContactRequest extends PureJSONRequest<List<CompanyContactUser>> {

    private List<ContactPerson> persons = new ArrayList<ContactPerson>();

    public GetLocalRecContactRequest(List<ContactPerson> ps, Response.Listener<List<CompanyContactUser>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/getlocalreccontact"), listener);
        // The caller's list is copied, so later changes to it do not alter the body.
        persons.addAll(ps);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        // The signature is read from EnvConfig each time the headers are built.
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("networkid", UserPrefs.getNetworkId());
        // The persons become Gson JSON, which AESUtils encrypts with ECContextParameter's contact
        // key and then Base64-encodes.
        String needReqStr = AESUtils.encryptAfterBase64Encode(new Gson().toJson(persons), ECContextParameter.getContactKey());
        // A null result from the encryption is replaced with "", so the "contacts" key is always
        // present in the body.
        if (needReqStr == null) needReqStr = "";
        jsonObject.put("contacts", needReqStr);
        jsonObject.put("en", true);
        return jsonObject.toString();
    }

    @Override
    protected List<CompanyContactUser> parse(String result) throws ParseException {
        try {
            // The reply is expected to be a JSON array, not an object. Anything else fails with a
            // ParseException.
            JSONArray resultArray = new JSONArray(result);
            return CompanyContactUser.getUsers(resultArray);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
