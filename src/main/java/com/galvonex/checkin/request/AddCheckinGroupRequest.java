/*
 * Posts department ids, user ids and an optional attendance group id to the checkHasAttSetGroup
 * endpoint. Gson maps the JSON reply into Result. Callers fill the fields through the setters, and
 * getParams reads whatever they hold when it is called.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;
import com.galvonex.request.IProguardKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 描述: 添加打卡组
 * </p>
 */

public class AddCheckinGroupRequest extends Request<AddCheckinGroupRequest.Result> {
    private List<String> deptIds;
    private List<String> userIds;
    private String attSetGroupId;

    public AddCheckinGroupRequest(Response.Listener<Result> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/attendance/checkHasAttSetGroup.json"), l);
    }

    public void setDeptIds(List<String> deptIds) {
        this.deptIds = deptIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setAttSetGroupId(String attSetGroupId) {
        this.attSetGroupId = attSetGroupId;
    }

    /**
     * Each list is joined with commas, so ["d1","d2"] becomes "d1,d2". A null field leaves its key
     * out, while an empty list still sends the key with an empty string.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        if (deptIds != null) {
            params.put("deptIds", StringUtils.join(deptIds, ","));
        }

        if (userIds != null) {
            params.put("userIds", StringUtils.join(userIds, ","));
        }

        if (attSetGroupId != null) {
            params.put("attSetGroupId", attSetGroupId);
        }

        return params;
    }

    @Override
    protected Result parse(String result) throws ParseException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(result, Result.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Gson fills deptIds and userIds from reply fields of the same names, and a getter returns
     * null when the reply lacks that field.
     */
    public static class Result implements IProguardKeeper {
        private List<String> deptIds;
        private List<String> userIds;

        public List<String> getDeptIds() {
            return deptIds;
        }

        public List<String> getUserIds() {
            return userIds;
        }
    }
}
