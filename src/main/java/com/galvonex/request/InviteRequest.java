/*
 * Requests a short invitation link. setParams stores the inviter and invitee details. getParams
 * builds a fresh map on each call, adds the optional fields only when they are non-empty, and
 * always tags the platform. The reply is parsed into an InviteInfo, and JSON errors are rethrown
 * as ParseException.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         获取邀请短链接
 */
public class InviteRequest extends Request<InviteInfo> {

    private String mOpenId;
    private String mEid;
    private String mType;
    private String mSourceType;
    private String mInvitePhone;
    private String mInviteName;
    private String mDynamicParam;

    public InviteRequest(Response.Listener<InviteInfo> listener) {
        // Method code 0 is passed with no URL; initUrl supplies the URL instead.
        super(0, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.createNormalUrl("/snsapi/invite/getShortLink.json");
    }

    public void setParams(String openId, String eid, String type, String sourceType, String invitePhone, String inviteName, String dynamicParam) {
        this.mOpenId = openId;
        this.mEid = eid;
        this.mType = type;
        this.mSourceType = sourceType;
        this.mInvitePhone = invitePhone;
        this.mInviteName = inviteName;
        this.mDynamicParam = dynamicParam;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // openid, eid and source_type are always put, even when null; only type, invite_phone,
        // invite_name and dynamic_param are optional.
        params.put("openid", this.mOpenId);
        params.put("eid", this.mEid);
        // TextUtils.isEmpty treats both null and "" as empty, so an empty string is also omitted.
        if (!TextUtils.isEmpty(this.mType)) {
            params.put("type", this.mType);
        }
        params.put("source_type", this.mSourceType);
        if (!TextUtils.isEmpty(this.mInvitePhone)) {
            params.put("invite_phone", this.mInvitePhone);
        }
        if (!TextUtils.isEmpty(this.mInviteName)) {
            params.put("invite_name", this.mInviteName);
        }
        if (!TextUtils.isEmpty(this.mDynamicParam)) {
            // Only this value is passed through URLEncodeUtils before being added; the others go
            // in as given.
            params.put("dynamic_param", URLEncodeUtils.encodeURL(this.mDynamicParam));
        }
        // app的客户端类型
        params.put("platform", "Android");
        return params;
    }

    @Override
    protected InviteInfo parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return new InviteInfo(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

}
