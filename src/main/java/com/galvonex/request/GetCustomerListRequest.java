/*
 * Loads one page of customers filtered by a find type. setParams supplies the eid, oid, page, page
 * size and findType, and getPureJSON sends them. parse builds a CRMContactBean for each object in
 * the reply's "list" array and copies the reply's top-level appId into every bean.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerListRequest extends PureJSONRequest<List<CRMContactBean>> {

    public GetCustomerListRequest(Response.Listener<List<CRMContactBean>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/user/getCustomerList"), listener);
    }

    public void setParams(String eid, String oid, int page, int pageSize, String findType) {
        this.eid = eid;
        this.oid = oid;
        this.page = page;
        this.pageSize = pageSize;
        this.findType = findType;
    }

    private String eid;
    private String oid;
    private int page;
    private int pageSize;
    private String findType;

    /**
     * These are the findType values that callers pass to setParams; the string is sent unchanged
     * as "findType".
     */
    public static String FIND_TYPE_ALL = "all";
    public static String FIND_TYPE_MY = "my";
    public static String FIND_TYPE_PART = "part";
    public static String FIND_TYPE_FOLLOW = "follow";

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("oid", oid);
        // String.valueOf sends the numbers as JSON strings, for example page 1 becomes "1".
        jsonObject.put("page", String.valueOf(page));
        jsonObject.put("pageSize", String.valueOf(pageSize));
        jsonObject.put("findType", findType);
        return jsonObject.toString();
    }

    @Override
    protected List<CRMContactBean> parse(String result) throws ParseException {
        try {
            // There is no blank-reply check here. An empty or non-JSON reply makes the JSONObject
            // constructor throw, and that surfaces as a ParseException.
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("list");
            // appId falls back to "" when the reply does not carry it.
            String appId = jsonObject.optString("appId");
            List<CRMContactBean> contactBeanlist = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject contactObject = array.optJSONObject(i);
                // Array elements that are not objects are dropped rather than failing the whole
                // page.
                if (contactObject != null) {
                    CRMContactBean contact = new CRMContactBean(contactObject);
                    contact.appId = appId;
                    contactBeanlist.add(contact);
                }
            }
            return contactBeanlist;
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }
}
