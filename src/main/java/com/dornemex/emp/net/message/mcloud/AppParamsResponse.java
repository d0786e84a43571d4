/*
 * Decodes the team parameter reply. On error code 0 it builds a CODE_SUCCESS from data.params,
 * writes many of those params into TeamPrefs (each with a fallback default for when it is absent),
 * and then calls AppParamsChangeModel. Any other code, or a null data, leaves code_success null
 * and stores nothing. Many values are both copied onto CODE_SUCCESS fields and persisted, while
 * others are only persisted. The two private helpers do the read-with-default and the write for
 * string and int values.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.model.AppParamsChangeModel;
import com.melvenix.android.util.DeviceTool;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AppParamsResponse extends Response {
    
    public CODE_SUCCESS code_success;

    /**
     * Parsed snapshot for callers of this response. When the reply has no params object, only
     * invitation is set, to "0", and the other fields keep their initial values.
     */
    public static class CODE_SUCCESS{
        public JSONObject params;
        /**
         *易企邀使用, 0 代表“已被绑定,请使用其他号”为false
         */
        public String invitation;
        public String isDefaultHidePhone;
        public String isIntergrationMode;
        public String isInviteApprove;
        public String isShowMedal;
        public int appId;


        public String contactStyle;
        public String autowifiEnable;
        public String freeCallEnable;
        public String photoSigninEnable;
        public String groupTalk = "0";
        public String redPackageEnable;
        public String longConnEnable;
        public String fileShareEnable;
        public String custAuthEnable;
        public String enterVerified;
        public String waterMarkEnable;
        public String vipType;
        
        /**
         * The int fields start at 0, which matches the fallback used when params omit them.
         */
        public int upgradleType = 0;
        public String crmMicroMallUserId;
        
        public int todoStyle = 0;
        public int todoNewStyle = 0;
        public int todoNewStyle2 = 0;
        public int pushConfig = 0;
        public String forceTopPubAcc;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            // Only error code 0, as reported by getErrorCode, is handled; every other code falls
            // through with nothing parsed.
            int code = getErrorCode();
            switch (code) {
                case 0:
                    // Starting at "0" means a reply without a params object yields invitation "0"
                    // in the result.
                    String invitation = "0";
                    code_success = new CODE_SUCCESS();
                    // 易企邀处理
                    JSONObject params = data.optJSONObject("params");
                    if (params != null) {
                        saveStringTeamParam("invitation", "1", params);
                        // The raw invitation value is read again here to decide the result flag
                        // further down.
                        invitation = Response.getString(params, "invitation");
                        code_success.isDefaultHidePhone = params.optString("isDefaultHidePhone", "0");
                        code_success.isIntergrationMode = params.optString("isIntergrationMode", "0");
                        code_success.isInviteApprove = params.optString("isInviteApprove", "1");

                        code_success.contactStyle = params.optString("contactStyle", "A");
                        code_success.autowifiEnable = params.optString("autowifiEnable", "0");
                        code_success.freeCallEnable = params.optString("freeCallEnable", "0");
                        // No default is given, so an absent key leaves an empty string on the
                        // result, while the stored pref falls back to "0".
                        code_success.photoSigninEnable = params.optString("photoSigninEnable");

                        code_success.groupTalk = params.optString("groupTalk", "0");
                        code_success.redPackageEnable = params.optString("redPackageEnable", "0");
                        code_success.fileShareEnable = params.optString("fileShareEnable","0");
                        code_success.longConnEnable = params.optString("longConnEnable","0");
                        code_success.custAuthEnable = params.optString("custAuthEnable","0");
                        code_success.enterVerified = params.optString("enterVerified","0");
                        code_success.waterMarkEnable = params.optString("waterMarkEnable","0");
                        code_success.vipType = params.optString("vipType", "0");
                        code_success.upgradleType = params.optInt("upgradleType", 0);

                        // The CRM user id comes from key V8_CRM_UserExtId. Its pref write below
                        // passes null as the default, so an absent key hands null to TeamPrefs.
                        code_success.crmMicroMallUserId = params.optString("V8_CRM_UserExtId");
                        code_success.todoStyle = params.optInt("todoStyle", 0);
                        code_success.todoNewStyle = params.optInt("todoNewStyle", 0);
                        code_success.todoNewStyle2 = params.optInt("todoNewStyle2", 0);
                        code_success.pushConfig = params.optInt("pushConfig", 0);
                        code_success.forceTopPubAcc = params.optString("forceTopPubAcc");

                        // Keys saved with a null default (V8_CRM_UserExtId, bosstalkshow,
                        // funcswitch) pass null to TeamPrefs when they are absent.
                        saveStringTeamParam("V8_CRM_UserExtId", null, params);
                        saveStringTeamParam("invitation", "1", params);
                        saveStringTeamParam("bosstalkshow", null, params);
                        saveStringTeamParam("funcswitch", null, params);
                        saveStringTeamParam("isDefaultHidePhone", "0", params);
                        saveStringTeamParam("isIntergrationMode", "0", params);
                        saveStringTeamParam("isInviteApprove", "1", params);
                        saveStringTeamParam("contactStyle", "A", params);
                        saveStringTeamParam("autowifiEnable", "0", params);
                        saveStringTeamParam("freeCallEnable", "0", params);
                        saveStringTeamParam("photoSigninEnable", "0", params);
                        saveStringTeamParam("groupTalk", "0", params);
                        saveStringTeamParam("redPackageEnable", "0", params);
                        saveStringTeamParam("approvalEnable", "0", params);
                        saveStringTeamParam("fileShareEnable", "0", params);
                        saveStringTeamParam("longConnEnable", "0", params);
                        saveStringTeamParam("custAuthEnable", "0", params);
                        saveStringTeamParam("enterVerified", "0", params);
                        saveStringTeamParam("waterMarkEnable", "0", params);
                        saveStringTeamParam("takeScreenshotEnable","0",params);
                        saveStringTeamParam("isShowAppCategory", "0", params);
                        saveStringTeamParam("isAppShowMode", "0", params);
                        saveStringTeamParam("isShowAppPlus", "0", params);
                        saveStringTeamParam("appTabName", "", params);
                        saveIntTeamParam("isShowColleagueTab", 0, params);//是否显示同事tab(双屏同事模式)
                        saveIntTeamParam("isShowAnonymousSpace", 0, params);//是否显示匿名圈
                        // lappControllNum falls back to 3 and withdrawDuration to "30". The other
                        // fallbacks here are "0", "1", "A", 0 or an empty string.
                        saveIntTeamParam("lappControllNum", 3, params);
                        saveStringTeamParam("withdrawDuration", String.valueOf(30), params);
                        saveIntTeamParam("upgradleType", 0, params);
                        saveIntTeamParam("newPush", 0, params);
                        saveIntTeamParam("isOpenRobot", 0, params);
                        saveIntTeamParam("showCamcard", 0, params);
                        saveIntTeamParam("hiddenTSQ", 0, params);

                        //通讯录隐形组织部门
                        saveStringTeamParam("secretOrg", "0", params);

                        saveStringTeamParam("isNewSplash", "0", params);
                        saveIntTeamParam("todoStyle", 0, params);
                        saveIntTeamParam("todoNewStyle", 0, params);
                        saveIntTeamParam("todoNewStyle2", 0, params);
                        saveIntTeamParam("colleagueExfriendLocalSearch", 0, params);
                        saveStringTeamParam("OrganizationalStructureSort", "0", params);
                        // isNewSplash is also written through its own TeamPrefs setter, in
                        // addition to the generic param saved above.
                        TeamPrefs.setIsShowNewSplash(params.optString("isNewSplash", "0"));

                        // When deviceIs441or442 is true, the server value is ignored and
                        // x5WebViewEnable is forced to "1". Otherwise the server value is stored,
                        // with "0" as the fallback.
                        if (!DeviceTool.deviceIs441or442()) {
                            saveStringTeamParam("x5WebViewEnable", "0", params);
                        } else {
                            TeamPrefs.setStringTeamParam("x5WebViewEnable", "1");
                        }
                        saveStringTeamParam("vipType", "0", params);
                        saveStringTeamParam("isWPSFeature", "0", params); //是否使用云文档
                        saveStringTeamParam("file_preview", "0", params); //是否使用云文档预览
                        saveStringTeamParam("kdYunPanEnable", "0", params);
                        saveStringTeamParam("kdYunPanJsEnable", "0", params);

                        saveStringTeamParam("isShowMedal", "0", params);
                        saveStringTeamParam("showDeptGroup", "0", params);//是否显示部门群(双屏同事模式)
                        saveStringTeamParam("useNewUserInfoActivity", "1", params);//是否使用新的页面
                        saveStringTeamParam("livestreamEnabled", "0", params);//是否开启直播

                        saveIntTeamParam("pushConfig", 0, params);

                        // clearTopGroupId is called with the newly parsed forceTopPubAcc, which is
                        // empty when absent, before that value is stored as a pref.
                        TeamPrefs.clearTopGroupId(code_success.forceTopPubAcc);
                        saveStringTeamParam("forceTopPubAcc", "",params);

                        saveIntTeamParam("statusSetting", 0, params);
                        saveIntTeamParam("addressCustomerEnabled",0,params);
                    }
                    // Any value other than exactly "0", null included, maps the result flag to
                    // "1".
                    if ("0".equals(invitation)) {

                        code_success.invitation = "0";
                    } else {
                        code_success.invitation = "1";
                    }

                    // paramsChange runs after every write above. It also runs when params was
                    // absent, because it sits outside that null check.
                    AppParamsChangeModel.getInstance().paramsChange();

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reads key from params with the given fallback and writes it to TeamPrefs under the same key.
     * An absent key stores the fallback.
     */
    private void saveStringTeamParam(String key, String defalut, JSONObject params) throws Exception {
        TeamPrefs.setStringTeamParam(key, params.optString(key, defalut));
    }

    /**
     * Integer counterpart: optInt also turns numeric strings into numbers, and a missing or
     * non-numeric value stores the fallback.
     */
    private void saveIntTeamParam(String key, int defalut, JSONObject params) throws Exception {
        TeamPrefs.setIntTeamParam(key, params.optInt(key, defalut));
    }
}
