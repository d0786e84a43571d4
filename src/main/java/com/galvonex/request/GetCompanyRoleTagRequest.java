/*
 * Fetches the workplace role tags for the current enterprise. The body sends the eid from Me, the
 * headers add a fixed appkey and a signature from EnvConfig, and parse builds a CompanyRoleTagInfo
 * from each object in the returned array.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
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
 * 获取职场角色
 */
public class GetCompanyRoleTagRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {
    public GetCompanyRoleTagRequest(Response.Listener<List<CompanyRoleTagInfo>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/getCompanyRoleTagByToken"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers are kept, and the two keys are added or overwritten.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return  headers;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String data) throws ParseException {

        try {
            List<CompanyRoleTagInfo> list = null;
            // A blank body or an empty array both yield null, so callers get null rather than an
            // empty list.
            if(!StringUtils.isStickBlank(data)){
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null&& jsonArray.length()>0) {
                    list = new ArrayList<CompanyRoleTagInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Non-object elements are skipped; for example, [{...}, 5, {...}] gives
                        // two entries.
                        JSONObject json = jsonArray.optJSONObject(i);
                        if (json != null) {
                            // Each object is handed whole to the CompanyRoleTagInfo constructor,
                            // which decides which fields it reads.
                            CompanyRoleTagInfo info = new CompanyRoleTagInfo(json);
                            if (info != null) {
                                list.add(info);
                            }
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            // Any exception, including one thrown by that constructor, becomes a ParseException
            // and discards the entries parsed so far.
            throw new ParseException(e);
        }
    }
}
