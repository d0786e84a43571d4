/*
 * Posts an ad id to the blockActivity endpoint to block that ad. The id is fixed at construction
 * and sent as the single "id" parameter. parse ignores the body and returns null, matching the
 * Void result type.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述: 屏蔽广告请求
 * </p>
 */

public class CheckinBlockAdRequest extends Request<Void> {
    private String adId;

    public CheckinBlockAdRequest(String adId,Response.Listener<Void> l) {
        super(Method.POST, UrlUtils
                .createNormalUrl("/attendancelight/rest/activity/blockActivity?lappName=attendancelight"), l);
        this.adId=adId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id",adId);
       return params;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
