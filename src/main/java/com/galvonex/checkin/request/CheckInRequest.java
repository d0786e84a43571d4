/*
 * Posts a check-in to sign.json with coordinates, clock-in type, an expand flag and optional
 * device information. setParams supplies every value that getParams sends. parseNetworkResponse is
 * overridden to decode the UTF-8 body itself and read the success flag, errorCode and
 * errorMessage. It returns Response.success with a Sign built from the raw text, or
 * Response.error.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.exception.ServerException;
import com.galvonex.network.request.Request;
import com.galvonex.utils.YZJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 描述: 签到请求
 * </p>
 */

public class CheckInRequest extends Request<Sign> {

    private static final String TAG = "CheckInRequest";

    private double mLat;

    private double mLon;

    private DeviceInfo mDeviceInfo;

    private String mClockInType;

    private boolean mIsExpand;

    public CheckInRequest(Response.Listener<Sign> l) {
        super(Method.POST, l);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/sign.json");
    }

    public void setParams(double lat, double lon, String clockInType, boolean isExpand, DeviceInfo deviceInfo) {
        mLat = lat;
        mLon = lon;

        mClockInType = clockInType;

        mIsExpand = isExpand;

        mDeviceInfo = deviceInfo;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        params.put("latitude", String.valueOf(mLat));
        params.put("longitude", String.valueOf(mLon));
        // org_latitude and org_longitude take the same values as latitude and longitude, so each
        // coordinate appears twice in the body.
        params.put("org_latitude", String.valueOf(mLat));
        params.put("org_longitude", String.valueOf(mLon));
        params.put("clockInType", mClockInType);
        // Sent as the text "true" or "false".
        params.put("isExpand", String.valueOf(mIsExpand));

        if (mDeviceInfo != null) {
            Gson gson = new Gson();
            params.put("deviceInfo", gson.toJson(mDeviceInfo));
        }

        return params;
    }

    @Override
    protected Sign parse(String s) throws ParseException {
        return null;
    }

    @Override
    public Response<Sign> parseNetworkResponse(NetworkResponse response) {
        YZJLog.i(TAG, "请求成功，开始解析结果");
        Response<Sign> parseResponse;
        try {
            // The body is decoded as UTF-8 whatever the response headers say.
            String rawData = new String(response.getData(), "UTF-8");

            JSONObject json = new JSONObject(rawData);
            // getBoolean throws JSONException when "success" is missing or not a boolean. That
            // lands in the generic catch and becomes a NetworkException error.
            boolean isSuccess = json.getBoolean("success");
            // errorCode may be absent, JSON null, an empty string, a number or a numeric string,
            // and only the last two change it from 0. For example, "1001" or 1001 both give 1001.
            // A string like "E1", or a decimal that prints as "1001.0", makes Integer.valueOf
            // throw, and that ends up as a NetworkException.
            Object o = json.opt("errorCode");
            int errorCode = 0;
            if (o != null && o != JSONObject.NULL && (!(o instanceof String) || !((String) o).isEmpty())) {
                errorCode = Integer.valueOf(o.toString());
            }
            String errorMsg = null;
            if (json.has("errorMessage")) {
                errorMsg = json.getString("errorMessage");
            }
            // When the call failed and errorMsg fails the isStickBlank check, a fixed string
            // resource takes its place, so the ServerException always carries a message.
            if (!isSuccess && StringUtils.isStickBlank(errorMsg)) {
                errorMsg = AndroidUtils.s(R.string.ext_265);
            }

            if (!isSuccess) {
                // Thrown only to reach the ServerException catch below, which keeps errorCode and
                // the message in the error response.
                throw new ServerException(errorCode, errorMsg);
            } else {
                // Sign is built from the full raw string, not from the JSONObject parsed above.
                Sign info = new Sign(rawData);
                YZJLog.i(TAG, "解析结果成功：" + (info == null ? "Void" : info.getClass().getSimpleName()));
                parseResponse = Response.success(info);

            }
        } catch (ServerException e) {
            YZJLog.e(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            parseResponse = Response.error(e);
        } catch (Exception e) {
            YZJLog.e(TAG, "处理数据失败：", e);
            parseResponse = Response.error(new NetworkException(e));
        }
        return parseResponse;
    }
}
