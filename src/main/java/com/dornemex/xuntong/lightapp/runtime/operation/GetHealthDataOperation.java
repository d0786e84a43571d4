/*
 * Answers a web request for step counts over the last N days, where N is the days parameter. It
 * queries the stored step entries between now minus N days and now. Each entry's time id is
 * reformatted as a yyyy-MM-dd date, and the list is returned as a JSON string. An MD5 identifier
 * is computed over the app id, the user's openId, that string and a fixed key.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.google.gson.Gson;
import com.renrito.third.RenriToSports;
import com.renrito.third.entity.StepEntity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHealthDataOperation extends BaseOperation {

    /**
     * Fixed suffix of the checksum input; any change to it changes every identifier produced.
     */
    private final String KDHeathSafeKey = "YOUR_HEALTH_SAFE_KEY";
    private String mType;
    private int mDays;

    protected GetHealthDataOperation(LightAppActivity lightApp) {
        super(lightApp);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req,
            LightAppNativeResponse resp) {
        JSONObject paramJson = req.getParams();
        if (paramJson != null) {
            mType = paramJson.optString("type");
            // optInt returns 0 when days is missing, which makes the queried range run from now to
            // now.
            mDays = paramJson.optInt("days");

            List<StepInfo> stepInfos = new ArrayList<StepInfo>();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Time ids are read in yyyyMMddhh form, and only the year, month and day reach the
            // output through format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhh");

            Calendar rightNow = Calendar.getInstance();
            Date endDate = new Date();
            rightNow.setTime(new Date());
            // Example: days = 7 moves the start back seven calendar days from the current moment,
            // keeping the current time of day.
            rightNow.add(Calendar.DAY_OF_MONTH, -mDays);

            Date startDate = rightNow.getTime();
            List<StepEntity> list = RenriToSports.getInstance(mActivity).queryPeriodTimeStep(startDate, endDate);

            for (StepEntity stepEntity : list) {
                StepInfo stepInfo = new StepInfo();

                Date dt = sdf.parse(stepEntity.getTimeId(), new ParsePosition(0));
                stepInfo.date = format.format(dt);
                // Step counts are sent as strings, not numbers.
                stepInfo.number = stepEntity.getStep() + "";
                stepInfos.add(stepInfo);
            }

            Gson gson = new Gson();
            // The steps go out as one JSON string, not a nested array. The identifier is computed
            // over exactly this string, so both must come from the same serialization.
            String stepString = gson.toJson(stepInfos);
            String checkString = mActivity.getAppId() + Me.get().openId + stepString + KDHeathSafeKey;
            String identifier = MD5.toMD5(checkString);
            JSONObject json = new JSONObject();

            try {
                json.put("identifier", identifier);
                json.put("steps", stepString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            resp.setSuccess(true);
            resp.setErrorCode(-1);
            callBackByData(json, req, resp, true);
        } else {
            resp.setSuccess(false);
            String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
            resp.setError(errorDescribe);
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class StepInfo {
        String date;
        String number;
    }
}
