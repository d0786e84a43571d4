/*
 * Posts feedback about a check-in to the attendance-feedback-form endpoint. The body holds the
 * type, content, check-in id and an optional photo id. The whole reply comes back as a JSONObject.
 * setParams must run first, because getParams only reads the four fields set there.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述: 打卡反馈请求
 * </p>
 */

public class CheckinFeedbackRequest extends Request<JSONObject> {
    private String feedbackType;//反馈的类型
    private String feedbackContent;//反馈的实际内容
    private String signId;//签到id
    private String photoId;//反馈照片id

    public CheckinFeedbackRequest(Response.Listener<JSONObject> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/attendance-feedback-form.json"), l);
    }

    public void setParams(String feedbackType, String feedbackContent, String signId, String photoId) {
        this.feedbackType = feedbackType;
        this.feedbackContent = feedbackContent;
        this.signId = signId;
        this.photoId = photoId;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        // feedbackType, feedbackContent and signId are put even when null, since HashMap accepts
        // null values. Only photoId is left out when null.
        params.put("feedbackType", feedbackType);

        params.put("feedbackContent", feedbackContent);

        params.put("signId", signId);

        if (photoId != null) {
            params.put("photoId", photoId);
        }

        return params;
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
