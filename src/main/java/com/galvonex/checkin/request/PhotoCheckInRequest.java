/*
 * Submits a photo check-in with a POST to sign.json and returns the reply as a JSONObject. Callers
 * pass photo IDs through addPhotoIds and the shared check-in fields through setParams. getParams
 * then turns both into form parameters, adding device details. setParams must be called before
 * getParams, because getParams reads the remark, type and in-company values from that object.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;
import com.galvonex.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCheckInRequest extends Request<JSONObject> {

    private String mPhotoIDs;
    private AmendCheckInRequest.AmendCheckInParams mParams;

    public PhotoCheckInRequest(Response.Listener<JSONObject> listener) {
        super(Method.POST, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                "/attendance/sign.json");
    }

    /**
     * Replaces any earlier value, and the string is sent unchanged as photoId.
     */
    public void addPhotoIds(String uploadIDs) {
        mPhotoIDs = uploadIDs;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> myParams = new HashMap<String, String>();
        myParams.put("photoId", mPhotoIDs);

        // Photo check-ins always send zero coordinates and empty place names for the location
        // fields.
        myParams.put("latitude", String.valueOf(0));
        myParams.put("longitude", String.valueOf(0));
        myParams.put("org_latitude", String.valueOf(0));
        myParams.put("org_longitude", String.valueOf(0));
        myParams.put("featurename", "");
        myParams.put("featurenamedetail", "");

        myParams.put("remark", mParams.mRemark);
        myParams.put("clockInType", mParams.mClockInType);
        myParams.put("inCompany", String.valueOf(mParams.mIncompany));
        // The manager ID and the clock-in time are added only when they are not blank, so
        // otherwise their keys are absent rather than empty.
        if (!StringUtils.isBlank(mParams.mManagerId)) {
            myParams.put("managerOId", mParams.mManagerId);
        }

        if(!StringUtils.isBlank(mParams.mClockInTime)){
            myParams.put("clockInTime", mParams.mClockInTime);
        }

        // Device details are sent as a Gson JSON string when DeviceUtil returns them. A null
        // result leaves out the deviceInfo key.
        final DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        if (deviceInfo != null) {
            final Gson gson = new Gson();
            final String deviceInfoJson = gson.toJson(deviceInfo);
            myParams.put("deviceInfo", deviceInfoJson);
        }
        return myParams;
    }

    public void setParams(AmendCheckInRequest.AmendCheckInParams params) {
        mParams = params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

}
