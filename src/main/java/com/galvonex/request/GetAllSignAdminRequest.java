/*
 * Requests the ids of administrators holding a given role in the current enterprise. setRoleId is
 * called before sending. The body sends the eid from Me together with that role id, and the
 * headers carry the fixed appkey and an EnvConfig signature. parse turns the returned JSON array
 * into a list of strings.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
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

/**
 * 根据 roleId 获取管理员的 id 列表
 */
public class GetAllSignAdminRequest extends PureJSONRequest<List<String>> {

    /**
     * Left unset it stays null, and org.json then omits the roleId key from the body.
     */
    private String roleId;

    public GetAllSignAdminRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/getAllSignAdminByToken"), listener);
    }

    public void setRoleId(String roleId){
        this.roleId=roleId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("roleId", roleId);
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
    protected List<String> parse(String data) throws ParseException {

        try {
            List<String> list = null;
            // A blank body and an empty array both give null rather than an empty list, so callers
            // must check for null.
            if (!StringUtils.isStickBlank(data)) {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null && jsonArray.length() > 0) {
                    list = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString turns non-string elements into their text form; for example,
                        // [12,"a"] yields "12" and "a".
                        list.add(jsonArray.optString(i).toString());
                    }
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
