/*
 * Turns a login endpoint's JSON reply into a Result and, while decoding, writes the new session
 * into shared stores: UserPrefs, RuntimeConfig, HttpRemoter, NetManager, the Me object and
 * ThirdpartyAccountUtil's static fields. parseExtras keeps the reply's "data" object in a field.
 * parseNetworkResponse then reuses that field to still build a Result when the superclass reports
 * failure. Subclasses supply only the URL, headers and request body. Because decodeBody writes
 * global state, parsing a reply changes the signed-in session for the rest of the app, even when
 * the login fails.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.utils.YZJLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.Result> {
    private static final String TAG = "BaseLoginRequest";
    /**
     * Holds the "data" object of the last parsed reply; it is set only in parseExtras and stays on
     * the instance, so a later parse that throws leaves the previous value in place.
     */
    private JSONObject dataObj;

    public BaseLoginRequest(String url, Response.Listener<Result> listener) {
        super(url, listener);
    }

    @Override
    protected void parseExtras(String result) throws ParseException {
        try {
            // optJSONObject gives null when "data" is missing or is not an object, so dataObj
            // becomes null without an exception; a body that is not JSON throws, is only logged,
            // and leaves dataObj unchanged.
            dataObj = new JSONObject(result).optJSONObject("data");
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.w(e.getMessage());
        }
    }

    @Override
    public Response<Result> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<Result> resp = super.parseNetworkResponse(networkResponse);
        // A failed response may still carry a "data" object; parse it into the result
        if (!resp.isSuccess() && dataObj != null) {
            try {
                // This runs decodeBody, so a failed login with a data object still overwrites the
                // stored tokens, prefs and Me fields.
                Result result = parse(dataObj.toString());
                resp.setResult(result);
            } catch (ParseException e) {
                YZJLog.t(TAG);
                YZJLog.w(e.getErrorMessage());
            }
        }
        return resp;
    }

    @Override
    protected Result parse(String result) throws ParseException {
        try {
            // Any JSON or decode error, including one thrown partway through decodeBody after some
            // prefs were already written, is wrapped in ParseException so callers see a single
            // failure type.
            JSONObject jsonObject = new JSONObject(result);
            Result r = new Result();
            r.decodeBody(jsonObject);
            return r;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Public fields are read directly by callers; private ones are reachable only through the
     * getters below.
     */
    public static class Result {
        private String token;
        private String orgId;
        private String oId;
        private String openId;
        private String eid;
        private String bizId;
        private String name;
        private String userName;
        private String photoUrl;
        private String gender;

        private String phones;

        public String bindPhone;
        private String bindEmail;
        private String companyName;
        public String department;

        public String wbUserId;
        private String wbNetworkId;
        private String oauth_token;
        private String oauth_token_secret;
        public String networkSubType;

        public JSONArray contactJson;
        public JSONArray parttimeJobJson;

        private boolean isBindWechat;
        private boolean isMobileFirstLogin;

        public String activeToken;

        /**
         * 是否信任设备
         */
        public boolean isTrustedDevice = false;

        /**
         * 响应中是否带有 isTrustedDevice 字段
         */
        public boolean hasTrustedDeviceParam = false;

        public String oem;

        /**
         * optString returns "" for a missing key, so absent fields become empty strings and are
         * written to prefs as empty, replacing earlier values; only the contact, parttimejob and
         * isMobileFirstLogin blocks skip the write when their key is absent.
         */
        protected void decodeBody(JSONObject obj) throws Exception {
            token = obj.optString("token");
            orgId = obj.optString("orgId");
            oId = obj.optString("oId");
            openId = obj.optString("openId");
            eid = obj.optString("eid");
            bizId = obj.optString("bizId");
            name = obj.optString("name");
            userName = obj.optString("userName");
            photoUrl = obj.optString("photoUrl");
            gender = obj.optString("gender");
            phones = obj.optString("phones");

            wbUserId = obj.optString("wbUserId");
            wbNetworkId = obj.optString("wbNetworkId");
            // With no network id in the reply, eid is used, e.g. wbNetworkId "" and eid "123"
            // store "123" as the network id.
            if (StringUtils.isStickBlank(wbNetworkId)) {
                wbNetworkId = eid;
            }

            oauth_token = obj.optString("oauth_token");
            oauth_token_secret = obj.optString("oauth_token_secret");

            YZJLog.d("login", "NetworkId:" + wbNetworkId);

            // The same token pair is stored in prefs and RuntimeConfig and handed to both HTTP
            // clients, HttpRemoter and NetManager, so requests from either carry the new session.
            UserPrefs.setTokenAndNetworkId(oauth_token, oauth_token_secret, wbNetworkId);
            UserPrefs.setWbUserId(wbUserId);

            RuntimeConfig.tmpOpenToken = token;
            RuntimeConfig.setTmpToken(oauth_token);
            RuntimeConfig.setTmpTokenSecret(oauth_token_secret);
            RuntimeConfig.setTmpNetwork(wbNetworkId);

            HttpRemoter.setTokenWithSecret(oauth_token, oauth_token_secret);
            NetManager.getInstance().setTokenWithSecret(oauth_token, oauth_token_secret);

            bindPhone = obj.optString("bindedPhone");
            // "bindedPhone" wins; "bindPhone" is read only when the first is missing or empty.
            if (TextUtils.isEmpty(bindPhone)) {
                bindPhone = obj.optString("bindPhone");
            }
            bindEmail = obj.optString("bindedEmail");
            companyName = obj.optString("companyName");
            department = obj.optString("department");

            // The stored contact JSON changes only when the key is present and holds an array;
            // otherwise the previous value stays.
            if (obj.has("contact")) {
                contactJson = obj.optJSONArray("contact");
                if (contactJson != null) {
                    UserPrefs.setContactJson(contactJson.toString());
                }
            }
            if (obj.has("parttimejob")) {
                parttimeJobJson = obj.optJSONArray("parttimejob");
                if (parttimeJobJson != null) {
                    UserPrefs.setParttimeJobJson(parttimeJobJson.toString());
                }
            }

            isBindWechat = obj.optBoolean("isBindWechat");
            // The same flag goes to two prefs, and only when the key is present.
            if (obj.has("isMobileFirstLogin")) {
                UserPrefs.setIsMobileFirstLogin(obj.optBoolean("isMobileFirstLogin"));
                UserPrefs.setIsMobileFirstLoginTwo(obj.optBoolean("isMobileFirstLogin"));
            }

            networkSubType = obj.optString("networkSubType");
            // Only the exact value "SPACE" marks a personal space; blank or any other value, e.g.
            // "space" in lowercase, stores false.
            if (!StringUtils.isStickBlank(networkSubType)) {
                if ("SPACE".equals(networkSubType)) {
                    UserPrefs.setIsPersonalSpace(true);
                } else {
                    UserPrefs.setIsPersonalSpace(false);
                }
            } else {
                UserPrefs.setIsPersonalSpace(false);
            }

            UserPrefs.setBindPhoneAndEmail(bindPhone, bindEmail);
            UserPrefs.setPhones(phones);
            UserPrefs.setBindedWechat(isBindWechat);

            // This local hides the userName field, which keeps the value read from the reply.
            String userName = UserPrefs.getLoginAccount();
            //Fall back to the bound phone or email when no login account is stored
            if (TextUtils.isEmpty(userName)) {
                if (!TextUtils.isEmpty(bindPhone)) {
                    userName = bindPhone;
                } else if (!TextUtils.isEmpty(bindEmail)) {
                    userName = bindEmail;
                }
                // When neither phone nor email is bound, the empty or null value read from prefs
                // is written back unchanged.
                UserPrefs.setLoginAccount(userName);
            }

            // The Me object is updated in place; userId takes wbUserId, falling back to openId
            // when wbUserId is empty, and eid goes to both open_eid and gNo.
            Me me = Me.get();
            me.openId = openId;
            me.id = obj.optString("id");
            if (!TextUtils.isEmpty(wbUserId)) {
                me.userId = wbUserId;
            } else {
                me.userId = openId;
            }
            me.oId = oId;
            me.open_eid = eid;
            me.gNo = eid;
            me.open_bizId = bizId;
            me.open_name = name;
            me.open_photoUrl = photoUrl;
            me.open_gender = gender;
            me.subType = networkSubType;

            // These static fields take the raw "userId" key, which can differ from me.userId, and
            // the third-party tokens that LoginByThirdTokenRequest sends back as doToken and
            // doTokenSecret.
            ThirdpartyAccountUtil.userId = obj.optString("userId");
            ThirdpartyAccountUtil.name = obj.optString("name");
            ThirdpartyAccountUtil.photoUrl = obj.optString("photoUrl");

            ThirdpartyAccountUtil.doToken = obj.optString("doToken");
            ThirdpartyAccountUtil.doTokenSecret = obj.optString("doTokenSecret");
            ThirdpartyAccountUtil.wechatToken = obj.optString("wechatToken");

            activeToken = obj.optString("activeToken");
            // hasTrustedDeviceParam records whether the key carried a non-null value; when absent
            // or null, isTrustedDevice keeps its previous value, false on a new Result.
            if (obj.has("isTrustedDevice") && !obj.isNull("isTrustedDevice")) {
                isTrustedDevice = obj.optBoolean("isTrustedDevice");
                hasTrustedDeviceParam = true;
            } else {
                hasTrustedDeviceParam = false;
            }

            oem = obj.optString("oem");
            UserPrefs.setOEM(oem);
        }

        public String getBizId() {
            return bizId;
        }

        /**
         * Setters change only this Result, not the values already pushed to prefs or Me.
         */
        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getUserName() {
            return userName;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getOpenId() {
            return openId;
        }

        public String getOid() {
            return oId;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
