/*
 * Loads the members of one department. orgId and count go out as JSON, and the reply's persons
 * array is parsed into PersonDetail objects, which are paired with the reply's total in a
 * GetPersonsByOrgIdInfo. Set both fields before the request is sent.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GetPersonsByOrgIdInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门成员。count 为 -1 时取全部。data: {total, persons:[person]}
 */
public class GetPersonByOrgId extends PureJSONRequest<GetPersonsByOrgIdInfo> {

    private String orgId;
    /**
     * The number of persons requested; the class note says -1 asks for all. It stays 0 if setCount
     * is never called, and that 0 is still sent, since an int value is never dropped from the
     * body.
     */
    private int count;

    public GetPersonByOrgId(Response.Listener<GetPersonsByOrgIdInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getPersonsByOrgId"), listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Extends the base headers with the app key and the EnvConfig signature.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        jsonObject.put("count", count);
        return jsonObject.toString();
    }

    @Override
    protected GetPersonsByOrgIdInfo parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            List<PersonDetail> persons = new ArrayList<>();
            // optJSONArray returns null when persons is absent or not an array. The loop's null
            // check then yields an empty list instead of failing.
            JSONArray array = data.optJSONArray("persons");
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, and the whole parse then
                // fails as a ParseException rather than skipping that entry.
                persons.add(PersonDetail.parse(array.getJSONObject(i)));
            }
            // total is read from the reply, not taken from the list size. A missing or non-numeric
            // total becomes 0.
            return new GetPersonsByOrgIdInfo(data.optInt("total"), persons);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
