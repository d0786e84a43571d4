/*
 * Queries edition details for an enterprise id. The eid given at construction is sent as {"eid":
 * ...}, and the reply object is copied field by field into a GetEditionTypeResult.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEditionTypeRequest extends PureJSONRequest<GetEditionTypeRequest.GetEditionTypeResult> {

    private String eid;

    public GetEditionTypeRequest(String eid, Response.Listener<GetEditionTypeResult> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/network/getEditionType"), listener);
        this.eid = eid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected GetEditionTypeResult parse(String result) throws ParseException {
        try{
            // The reply must be a JSON object; anything else throws and becomes ParseException.
            JSONObject jsonObject = new JSONObject(result);
            GetEditionTypeResult getEditionTypeResult = new GetEditionTypeResult();
            // Each opt call tolerates a missing key: strings default to "" and teamPersonNum to 0,
            // so a reply of {} yields empty fields rather than an error.
            getEditionTypeResult.ver = jsonObject.optString("ver");
            getEditionTypeResult.verName = jsonObject.optString("verName");
            getEditionTypeResult.packageId = jsonObject.optString("packageId");
            getEditionTypeResult.teamPersonNum = jsonObject.optInt("teamPersonNum");
            // Dates and times are kept as the raw strings the server sends; nothing here parses or
            // validates them.
            getEditionTypeResult.serverDate = jsonObject.optString("serverDate");
            getEditionTypeResult.beginTime = jsonObject.optString("beginTime");
            getEditionTypeResult.endTime = jsonObject.optString("endTime");
            return getEditionTypeResult;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    /**
     * A plain holder filled only by parse; its string fields stay null until then.
     */
    public class GetEditionTypeResult{
        public String ver;
        public String verName;
        public String packageId;
        public String beginTime;
        public String endTime;
        public String serverDate;
        public int teamPersonNum;
    }
}
