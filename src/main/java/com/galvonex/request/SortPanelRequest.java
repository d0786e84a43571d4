/*
 * Builds the JSON body for the groupAppRest sortPanel endpoint. The body carries the current
 * user's eid, a subType chosen from the personal-space flag, and four group values stored by
 * setParam. setParam should run before the request is sent, since getPureJSON reads the fields
 * when the body is produced. The reply content is not read: parse always returns a new empty
 * Response.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用排序
 */

public class SortPanelRequest extends PureJSONRequest<SortPanelRequest.Response> {
    private String groupId;
    private String groupType;
    private String groupRange;
    private String groupAppFIDs;

    public SortPanelRequest(com.galvonex.network.Response.Listener<SortPanelRequest.Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/groupAppRest/sortPanel"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space overrides the subType from Me and sends SPACE. Otherwise a null or empty
        // subType falls back to COMPANY, so subType "" sends "COMPANY".
        if (UserPrefs.isPersonalSpace()) {
            jsonObject.put("subType", "SPACE");
        } else {
            if (TextUtils.isEmpty(subType)) {
                subType = "COMPANY";
            }
            jsonObject.put("subType", subType);
        }
        // Values never set through setParam are null, so org.json omits those keys.
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        jsonObject.put("groupAppFIDs", groupAppFIDs);
        return jsonObject.toString();
    }

    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected SortPanelRequest.Response parse(String result) throws ParseException {
        return new SortPanelRequest.Response();
    }

    /**
     * Empty placeholder result type. As a non-static inner class, each instance holds a reference
     * to the request that created it.
     */
    public class Response {
    }
}
