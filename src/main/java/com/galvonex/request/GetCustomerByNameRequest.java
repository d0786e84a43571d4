/*
 * Searches customers by keyword one page at a time. setParams stores the eid, page, page size and
 * keyword. getPureJSON adds the current user's oId from Me and sends them. parse turns the reply's
 * "list" array into CRMContactBean objects and stamps each one with the reply's shared top-level
 * appId.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerByNameRequest extends PureJSONRequest<List<CRMContactBean>> {

    public GetCustomerByNameRequest(Response.Listener<List<CRMContactBean>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/user/getCustomerByName"), listener);
    }

    public void setParams(String eid, int page, int pageSize, String keyword) {
        this.eid = eid;
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    private String eid;
    private int page;
    private int pageSize;
    private String keyword;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        // The page numbers go out as JSON strings, not numbers: page 2 is sent as "2".
        jsonObject.put("page", page + "");
        jsonObject.put("pageSize", pageSize + "");
        jsonObject.put("keyword", keyword);
        // The oid is read from Me when the body is built, so it is not one of the setParams
        // values.
        jsonObject.put("oid", Me.get().oId);
        return jsonObject.toString();
    }

    @Override
    protected List<CRMContactBean> parse(String result) throws ParseException {
        try {
            List<CRMContactBean> list = new ArrayList<CRMContactBean>();
            // If StringUtils.isStickBlank reports the reply blank, the empty list is returned
            // instead of a parse failure.
            if (!StringUtils.isStickBlank(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getJSONArray throws when "list" is absent, and the catch turns that into a
                // ParseException. optString gives "" when appId is missing.
                JSONArray contactArray = jsonObject.getJSONArray("list");
                String appId = jsonObject.optString("appId");
                for (int i = 0; i < contactArray.length(); i++) {
                    JSONObject contactObject = contactArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (contactObject != null) {
                        CRMContactBean contactBean = new CRMContactBean(contactObject);
                        contactBean.appId = appId;
                        list.add(contactBean);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
