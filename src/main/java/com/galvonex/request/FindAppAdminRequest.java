/*
 * Asks the server for the administrators of a light app and turns the returned JSON array into
 * person records. The request body is an empty JSON object. Parsing reads each element's personId
 * and skips blank ones. For each remaining id it prefers the PersonDetail that XTPersonDataHelper
 * already holds; when none is held, it builds a minimal record from the element's oid, personId,
 * eid and personName. Every record kept, whether stored or built, gets the same sortLetter from a
 * string resource, so all administrators fall under one heading.
 */
package com.galvonex.request;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找 管理员
 */
public class FindAppAdminRequest extends PureJSONRequest<FindAppAdminRequest.Response> {

    public FindAppAdminRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/lightapp/findAppAdmin"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body carries no fields, so the endpoint path alone selects what is returned.
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    protected FindAppAdminRequest.Response parse(String data) throws ParseException {
        FindAppAdminRequest.Response response = new FindAppAdminRequest.Response();
        try {
            JSONArray jsonArray = new JSONArray(data);

            List<PersonDetail> rets = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String personId = json.optString("personId");

                // Elements with a blank personId are dropped; for example, an array of three
                // entries where one id is blank yields a list of two.
                if (!StringUtils.isStickBlank(personId)) {
                    PersonDetail person = XTPersonDataHelper.getInstance().getPersonDetail(personId);
                    if (person == null) {
                        PersonDetail p = new PersonDetail();
                        p.oid = json.optString("oid");
                        p.id = json.optString("personId");
                        p.eid = json.optString("eid");
                        p.name = json.optString("personName");
                        p.sortLetter = AndroidUtils.s(R.string.ext_266);
                        rets.add(p);
                    } else {
                        // sortLetter is set on the object returned by the helper itself rather
                        // than on a copy made here.
                        person.sortLetter = AndroidUtils.s(R.string.ext_266);
                        rets.add(person);
                    }
                }
            }
            response.personDetails = rets;

            return response;
        } catch (Exception e) {
            // Any failure becomes a ParseException, including a body that is not an array or an
            // element that is not an object.
            throw new ParseException(e);
        }
    }


    /**
     * Holds the parsed list, which is not null after a successful parse but may be empty.
     */
    public class Response {
        public List<PersonDetail> personDetails;
    }
}
