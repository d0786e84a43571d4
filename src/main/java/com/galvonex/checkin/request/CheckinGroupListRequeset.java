/*
 * Loads one page of attendance groups from attSetGroup.json and decodes the reply with Gson as a
 * JSON array of SignGroupInfo. Paging defaults to start 0 and limit 10, and setParams can change
 * both before the request is sent.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述:获取打卡组列表
 * </p>
 */

public class CheckinGroupListRequeset extends Request<List<SignGroupInfo>> {

    private int start = 0;
    private int limit = 10;

    public CheckinGroupListRequeset(Response.Listener<List<SignGroupInfo>> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/attSetGroup.json"), l);
    }

    public void setParams(int start, int limit) {
        this.start = start;
        this.limit = limit;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // operateType is always sent as "3", whatever the paging values are.
        params.put("operateType", String.valueOf(3));

        // start and limit go as decimal strings with no range check, so a negative value reaches
        // the server as it is.
        params.put("start", String.valueOf(start));

        params.put("limit", String.valueOf(limit));

        return params;
    }

    @Override
    protected List<SignGroupInfo> parse(String s) throws ParseException {
        try {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic List<SignGroupInfo> type, which a
            // plain class literal would lose to erasure. A reply that is a JSON object rather than
            // an array makes Gson throw, and that becomes a ParseException.
            return gson.fromJson(s, new TypeToken<List<SignGroupInfo>>() {
            }.getType());

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
