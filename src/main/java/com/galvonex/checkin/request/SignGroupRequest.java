/*
 * Adds, edits, deletes or queries check-in groups through one POST to attSetGroup.json, with the
 * operation chosen by a TYPE_ constant. Callers use one of the two setParams overloads. getParams
 * turns the stored operation, the paging values and an optional group into form fields, and parse
 * maps the reply onto SignGroupInfo with Gson.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SignGroupRequest extends Request<SignGroupInfo> {
    /**
     * Operation codes sent as operateType: 0 add, 1 edit, 2 delete, 3 query.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DEL = 2;
    public static final int TYPE_QRY = 3;
    private SignGroupInfo mSignGroupInfo;
    private int mStart;
    private int mLimit;
    private int mOpeType;

    public SignGroupRequest(Response.Listener<SignGroupInfo> success) {
        super(Method.POST, success);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                "/attendance/attSetGroup.json");
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        // Puts a form-encoded content type into the header map returned by the base class.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    /**
     * For operations on a single group; paging is reset to start 0 and limit 10.
     */
    public void setParams(int opeType, SignGroupInfo signGroupInfo) {
        mOpeType = opeType;
        mSignGroupInfo = signGroupInfo;
        mStart = 0;
        mLimit = 10;
    }

    /**
     * For paged queries. It leaves mSignGroupInfo as it was, so a group set earlier would still be
     * sent.
     */
    public void setParams(int opeType, int start, int limit) {
        mOpeType = opeType;
        mStart = start;
        mLimit = limit;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> myParams = new HashMap<String, String>();
        myParams.put("operateType", String.valueOf(mOpeType));
        myParams.put("limit", String.valueOf(mLimit));
        myParams.put("start", String.valueOf(mStart));
        // jsonParam is included only once a group has been set. A request built with the paging
        // overload alone sends just the three numbers.
        if (null != mSignGroupInfo) {
            final Gson gson = new Gson();
            final String signGroupJson = gson.toJson(mSignGroupInfo);
            myParams.put("jsonParam", signGroupJson);
        }
        return myParams;
    }

    @Override
    protected SignGroupInfo parse(final String result) throws ParseException {
        SignGroupInfo signGroupInfo = null;
        try {
            final Gson gson = new Gson();
            // Gson returns null for an empty reply, and that null is passed on unchanged.
            // Malformed JSON becomes ParseException.
            signGroupInfo = gson.fromJson(result, SignGroupInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return signGroupInfo;
    }
}
