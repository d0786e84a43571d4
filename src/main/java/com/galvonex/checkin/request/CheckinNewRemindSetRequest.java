/*
 * Creates or changes a check-in reminder by posting to set/clockin_new_remind.json, and returns
 * the reply as a JSONObject. The body carries an id, operation type, time, on/off flag and weekday
 * value. Every value comes from setParams, which must be called before the request is sent.
 */
package com.galvonex.checkin.request;

import android.support.annotation.Nullable;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.StringUtils;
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
 * 描述: 设置新的提醒请求
 * </p>
 */

public class CheckinNewRemindSetRequest extends Request<JSONObject> {
    /**
     * May be null. Together with the blank check in getParams, this lets one request serve both
     * entries that have an id and entries that do not.
     */
    @Nullable
    private String id;
    private int operateType;
    //提醒时间点
    private String remindTime;
    //是否提醒
    private boolean isRemind;
    //提醒的工作日
    private int remindWeekDate;

    public CheckinNewRemindSetRequest(Response.Listener<JSONObject> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/set/clockin_new_remind.json"), l);
    }

    public void setParams(@Nullable String id, int operateType, String remindTime, boolean isRemind, int remindWeekDate) {
        this.id = id;
        this.operateType = operateType;
        this.remindTime = remindTime;
        this.isRemind = isRemind;
        this.remindWeekDate = remindWeekDate;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // A null or blank id leaves its key out, so the body has four keys without an id and five
        // with one.
        if (!StringUtils.isBlank(id)) {
            params.put("id", id);
        }
        params.put("operateType", String.valueOf(operateType));

        // remindTime goes as given, null included, since HashMap accepts null values.
        params.put("remindTime", remindTime);

        // isRemind becomes "true" or "false". operateType and remindWeekDate are sent as decimal
        // strings such as "5".
        params.put("isRemind", String.valueOf(isRemind));

        params.put("remindWeekDate", String.valueOf(remindWeekDate));

        return params;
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
}
