/*
 * Posts an amended check-in to the update_sign endpoint. The body is built from an
 * AmendCheckInParams object, optional uploaded photo ids and serialized device information.
 * setParams must be called before the request is sent, because getParams reads mParams without a
 * null check. setParams also clears the photo ids, so addPhotoIds has to come after it.
 * handleRawResultData returns true, and parse turns the whole body into a JSONObject.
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
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述: 补签请求
 * </p>
 */

public class AmendCheckInRequest extends Request<JSONObject> {
    /**
     * Null until setParams runs, and read afresh on every getParams call.
     */
    private AmendCheckInParams mParams;
    private String mPhotoIDs;

    public AmendCheckInRequest(Response.Listener<JSONObject> l) {
        super(Method.POST, l);
    }

    @Override
    protected String initUrl() {
        return UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/update_sign.json");
    }

    /**
     * Replaces rather than appends, so a second call discards the earlier ids. The caller passes
     * every id already combined into one string.
     */
    public void addPhotoIds(String uploadIDs) {
        mPhotoIDs = uploadIDs;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A null or blank photo id string leaves the photoId key out entirely.
        if (!StringUtils.isBlank(mPhotoIDs)) {
            params.put("photoId", mPhotoIDs);
        }

        params.put("id", mParams.mSignId);
        params.put("latitude", String.valueOf(mParams.mLat));
        params.put("longitude", String.valueOf(mParams.mLon));
        params.put("org_latitude", String.valueOf(mParams.mOrgLat));
        params.put("org_longitude", String.valueOf(mParams.mOrgLon));

        // String.valueOf turns a null field into the text "null", so featurename,
        // featurenamedetail and remark are always present.
        params.put("featurename", String.valueOf(mParams.mFeatureName));
        params.put("featurenamedetail", String.valueOf(mParams.mDetailAddress));

        params.put("remark", String.valueOf(mParams.mRemark));
        // clockInType is put as given, null included, since HashMap accepts null values.
        params.put("clockInType", mParams.mClockInType);

        if (!StringUtils.isBlank(mParams.mClockInTime)) {
            params.put("clockInTime", mParams.mClockInTime);
        }

        // deviceInfo is added as a Gson JSON string only when DeviceUtil returns a non-null
        // object.
        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        if (deviceInfo != null) {
            Gson gson = new Gson();
            params.put("deviceInfo", gson.toJson(deviceInfo));
        }

        return params;
    }

    /**
     * 设置打卡请求参数，并清空已添加的照片id
     */
    public void setParams(AmendCheckInParams p) {
        mParams = p;
        // The clearing means photo ids from an earlier amend do not carry into the next one unless
        // addPhotoIds is called again.
        mPhotoIDs = null;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * getParams reads the sign id, the four coordinates, both place names, remark, clock-in type
     * and clock-in time. mIncompany, mInterfaceUrl and mManagerId are set by the constructors but
     * are not placed in this request's body.
     */
    public static class AmendCheckInParams implements IProguardKeeper {
        public String mSignId;
        public double mLat;
        public double mLon;
        public double mOrgLat;
        public double mOrgLon;
        public String mFeatureName;
        public String mDetailAddress;
        public String mRemark;
        public String mClockInType;
        public int mIncompany = 0;
        public String mInterfaceUrl;
        public String mManagerId;
        // 计划打卡时间
        public String mClockInTime;

        public AmendCheckInParams(String signId, double lat, double lon, double orgLat, double orgLon,
                                  String featureName, String detailAddress, String remark, String clockInType) {
            mSignId = signId;
            mLat = lat;
            mLon = lon;
            mOrgLat = orgLat;
            mOrgLon = orgLon;
            mFeatureName = featureName;
            mDetailAddress = detailAddress;
            mRemark = remark;
            mClockInType = clockInType;

            // The nine-argument form names update_sign.json, the same path this request posts to.
            // It leaves mIncompany at 0 and mManagerId null.
            mInterfaceUrl = "/attendance/update_sign.json";
        }

        /**
         * This form sets no sign id or coordinates, so mSignId stays null, the doubles stay 0.0,
         * and mInterfaceUrl names sign.json. Passed to this request, it would send a null id and
         * "0.0" for every coordinate.
         */
        public AmendCheckInParams(String remark, String clockInType, String managerId, int inCompany) {
            mManagerId = managerId;
            mRemark = remark;
            mClockInType = clockInType;
            mIncompany = inCompany;

            mInterfaceUrl = "/attendance/sign.json";
        }

        /**
         * Adds the planned clock-in time on top of the nine-argument form. A blank value makes
         * getParams omit clockInTime.
         */
        public AmendCheckInParams(String signId, double lat, double lon, double orgLat, double orgLon,
                                  String featureName, String detailAddress, String remark, String clockInType, String clockInTime) {
            this(signId, lat, lon, orgLat, orgLon, featureName, detailAddress, remark, clockInType);

            mClockInTime = clockInTime;
        }

        public AmendCheckInParams(String remark, String clockInType, String managerId, int inCompany, String clockInTime) {
            this(remark, clockInType, managerId, inCompany);

            mClockInTime = clockInTime;
        }
    }
}
