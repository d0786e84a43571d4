/*
 * Removes a group app entry from a panel. It sends the group and app fields together with the
 * current user's open_eid and a subtype. setParam must supply the four group fields before
 * sending, and the reply is not parsed.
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

public class DelFromPanelRequest extends PureJSONRequest<DelFromPanelRequest.Response> {
    private String groupType;
    private String groupId;
    private String groupRange;
    private String groupAppFIDs;

    public DelFromPanelRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/groupAppRest/delFromPanel"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        // The personal-space flag wins and sends "SPACE". Otherwise the user's own subType is
        // sent, or "COMPANY" when it is null or empty; for example, an empty subType outside
        // personal space sends "COMPANY".
        String subType = Me.get().subType;
        if (UserPrefs.isPersonalSpace()) {
            jsonObject.put("subType", "SPACE");
        } else {
            if (TextUtils.isEmpty(subType)) {
                subType = "COMPANY";
            }
            jsonObject.put("subType", subType);
        }
        // org.json drops null values, so any field not given to setParam is absent from the body.
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        jsonObject.put("groupAppFIDs", groupAppFIDs);
        return jsonObject.toString();
    }


    public void setParam(String groupId,String groupType,String groupRange,String groupAppFIDs){
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }




    @Override
    protected Response parse(String result) throws ParseException {
        // The result string is ignored; only the fact that the call returned is passed on.
        return new DelFromPanelRequest.Response();



    }
    public class Response { }
}
