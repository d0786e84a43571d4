/*
 * Asks whether the current user's company has role tags. The body carries the open eid from Me,
 * headers add an app key and a signature, and parse reads a single boolean from the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:是否企业有角色标签
 */
public class IsCompanyHasRoleTagRequest extends PureJSONRequest<Boolean> {

    public IsCompanyHasRoleTagRequest(Response.Listener<Boolean> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/isCompanyHasRoleTag"), listener);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Me.get().open_eid is read when the body is built, not at construction.
        jsonObject.put("eid", Me.get().open_eid);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        try {
            boolean hasRoleTag = false;
            // Blank input counts as false rather than an error.
            if (StringUtils.isStickBlank(result)) {
                hasRoleTag = false;
            } else {
                JSONObject object = new JSONObject(result);
                // optBoolean gives false when the key is missing and also accepts the strings
                // "true" or "false", e.g. {"hasRoleTag":"true"} gives true.
                hasRoleTag = object.optBoolean("hasRoleTag");
            }
            return hasRoleTag;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
