/*
 * Static typed getters and setters over one named SharedPrefsHelper store, each reached through
 * getInstance, which builds the helper on its first call and returns that same helper afterwards.
 * Keys are fixed strings, or a fixed prefix joined to a company, user id, network, version or
 * feature name, so one method pair serves many scopes. A getter returns its default when its key
 * was never written. Boolean getters that name a tip default to true, the enable switches to
 * false, and strings to the empty string. Numbers default to 0 except webSocketMode and the sport
 * upload rate. clear wipes the whole store at once.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedPrefsHelper;

/**
 * App-wide settings, kept across logins: server type and private server infos, upgrade marks,
 * shown tips and device switches.
 */
public class AppPrefs {
    /**
     * The name handed to SharedPrefsHelper; every accessor in this class reads and writes under
     * it.
     */
    private final static String APP_PREFS_NAME = "melvenix_app";
    /**
     * Null until the first getInstance call, then shared by every method.
     */
    private static SharedPrefsHelper mAppPrefs;

    /**
     * Builds the helper only while the field is still null, so later calls reuse the first one.
     */
    private static SharedPrefsHelper getInstance() {
        if (mAppPrefs == null) {
            mAppPrefs = new SharedPrefsHelper(APP_PREFS_NAME);
        }
        return mAppPrefs;
    }

    public static void clear() {
        // Removes every key in this store, including the server type, the private server infos and
        // the login flag. Afterwards getServerType reads 0, isNewFeature reads true for any
        // feature, and getWebSocketMode reads 2.
        getInstance().getEditor().clear().commit();
    }

    /**
     * Raw-key accessors share the store with the named methods below, so getIntValue("serverType",
     * -1) reads the same value getServerType does.
     */
    public static int getIntValue(String key, int def) { return getInstance().getIntValue(key, def); }
    public static void putIntValue(String key, int v) { getInstance().putIntValue(key, v); }
    public static long getLongValue(String key, long def) { return getInstance().getLongValue(key, def); }
    public static void putLongValue(String key, long v) { getInstance().putLongValue(key, v); }

    // private server (server type 3)
    public static void setPrivateServerInfos(String melvenixIp, boolean melvenixIsHttps, String openEndPoint, String ws) {
        // The four private-server values go into one editor and a single commit, so they are
        // written together rather than as four separate writes.
        getInstance().getEditor().putString("privateServerMelvenixIP", melvenixIp)
                .putBoolean("privateServerMelvenixIsHttps", melvenixIsHttps)
                .putString("privateServerOpenEndPoint", openEndPoint)
                .putString("privateServerWS", ws).commit();
    }

    /**
     * Until setPrivateServerInfos runs, the three string getters return "" and the https getter
     * returns false.
     */
    public static String getPrivateServerInfosMelvenixIP() { return getInstance().getStringValue("privateServerMelvenixIP", ""); }
    public static boolean getPrivateServerInfosMelvenixIsHttps() { return getInstance().getBooleanValue("privateServerMelvenixIsHttps", false); }
    public static String getPrivateServerInfosOpenEndPoint() { return getInstance().getStringValue("privateServerOpenEndPoint", ""); }
    public static String getPrivateServerInfosWS() { return getInstance().getStringValue("privateServerWS", ""); }

    /** Production endpoints (types 0 and 4) count as the normal server. */
    public static boolean isNormalServer(String userName) {
        // Only stored types 0 and 4 give true. An unset type reads 0, so a fresh store counts as
        // the normal server, while type 3 or any other number gives false.
        int type = getServerType();
        return type == 0 || type == 4;
    }

    public static String getNormalUserName(String userName) {
        // Null becomes ""; otherwise whitespace is trimmed at both ends, so " user01 " becomes
        // "user01".
        return userName == null ? "" : userName.trim();
    }

    // upgrade marks
    public static boolean getUpdateTo30() { return getInstance().getBooleanValue("updateTo30", false); }
    /**
     * Reads the same "updateTo30" key as getUpdateTo30, so one call to updated30 turns both to
     * true.
     */
    public static boolean getIfUpTo30Success() { return getInstance().getBooleanValue("updateTo30", false); }
    public static void updated30() { getInstance().putBooleanValue("updateTo30", true); }
    /**
     * The key is "updateTo_" plus the version text, so each version has its own mark:
     * updatedVer("x") sets "updateTo_x" only, and getUpdateToVer for any other string stays false.
     */
    public static boolean getUpdateToVer(String version) { return getInstance().getBooleanValue("updateTo_" + version, false); }
    public static void updatedVer(String version) { getInstance().putBooleanValue("updateTo_" + version, true); }
    /**
     * A one-way mark: this class only ever writes true here, and only clear resets it to false.
     */
    public static boolean getHasClearUpdateUserInfos() { return getInstance().getBooleanValue("hasClearUpdateUserInfos", false); }
    public static void setHasClearUpdateUserInfos() { getInstance().putBooleanValue("hasClearUpdateUserInfos", true); }

    /** A feature is new until useNewFeature marks it used. */
    public static boolean isNewFeature(String feature) { return getInstance().getBooleanValue("newFeature_" + feature, true); }
    /**
     * Stores false under "newFeature_" plus the name. Because the default is true, a feature never
     * passed here reads as new, and a misspelled name in either call breaks the pairing.
     */
    public static void useNewFeature(String feature) { getInstance().putBooleanValue("newFeature_" + feature, false); }

    // per company / user / network
    public static boolean isContactLatestUpdated(String company) { return getInstance().getBooleanValue("contactLatestUpdated_" + company, false); }
    /**
     * Keyed per company; by Java string concatenation, a null company joins as the text "null", so
     * every null caller shares one key.
     */
    public static void setContactLatestUpdated(String company, boolean v) { getInstance().putBooleanValue("contactLatestUpdated_" + company, v); }
    /**
     * Returns 0 until a time is stored for that company.
     */
    public static long getContactLatestTimeByUser(String company) { return getInstance().getLongValue("contactLatestTime_" + company, 0); }
    public static void setContactLatestTimeByUser(String company, long v) { getInstance().putLongValue("contactLatestTime_" + company, v); }
    /**
     * Per user id, the stored text is returned as is, with "" before any sync time is saved.
     */
    public static String getEmotionSyncLastTime(String userId) { return getInstance().getStringValue("emotionSyncLastTime_" + userId, ""); }
    public static void setEmotionSyncLastTime(String userId, String v) { getInstance().putStringValue("emotionSyncLastTime_" + userId, v); }
    /**
     * Defaults to true per network. Note that the setter takes the value first and the network
     * second, the reverse of the int setters below.
     */
    public static boolean getIsCreateSignReminder(String network) { return getInstance().getBooleanValue("isCreateSignReminder_" + network, true); }
    public static void setIsCreateSignReminder(boolean v, String network) { getInstance().putBooleanValue("isCreateSignReminder_" + network, v); }
    /**
     * Per network int values, 0 until set. The pic and wifi values use separate key prefixes, so
     * setting one leaves the other unchanged.
     */
    public static int getIs_sign_pic_share(String network) { return getInstance().getIntValue("is_sign_pic_share_" + network, 0); }
    public static void setIs_sign_pic_share(String network, int v) { getInstance().putIntValue("is_sign_pic_share_" + network, v); }
    public static int getIs_sign_wifi_share(String network) { return getInstance().getIntValue("is_sign_wifi_share_" + network, 0); }
    public static void setIs_sign_wifi_share(String network, int v) { getInstance().putIntValue("is_sign_wifi_share_" + network, v); }

    /**
     * From here the key is the plain string shown in each pair. Tip getters default to true and
     * stay true until a setter stores false.
     */
    public static boolean getAddAppTips() { return getInstance().getBooleanValue("addAppTips", true); }
    public static void setAddAppTips(boolean v) { getInstance().putBooleanValue("addAppTips", v); }
    /**
     * getAdminDeptAddPeople and setDeptAddPeopleTips differ in name but both use the key
     * "adminDeptAddPeople".
     */
    public static boolean getAdminDeptAddPeople() { return getInstance().getBooleanValue("adminDeptAddPeople", true); }
    public static void setDeptAddPeopleTips(boolean v) { getInstance().putBooleanValue("adminDeptAddPeople", v); }
    public static boolean getAdminDeptManagerRootTips() { return getInstance().getBooleanValue("adminDeptManagerRootTips", true); }
    public static void setAdminDeptManagerRootTips(boolean v) { getInstance().putBooleanValue("adminDeptManagerRootTips", v); }
    public static boolean getAdminDeptManagerTips() { return getInstance().getBooleanValue("adminDeptManagerTips", true); }
    public static void setAdminDeptManagerTips(boolean v) { getInstance().putBooleanValue("adminDeptManagerTips", v); }
    public static boolean getColleaguesChatTips() { return getInstance().getBooleanValue("colleaguesChatTips", true); }
    public static void setColleaguesChatTips(boolean v) { getInstance().putBooleanValue("colleaguesChatTips", v); }
    public static boolean getDisplayAppSortedModeTips() { return getInstance().getBooleanValue("displayAppSortedModeTips", true); }
    public static void setDisplayAppSortedModeTips(boolean v) { getInstance().putBooleanValue("displayAppSortedModeTips", v); }
    public static boolean getDisplayEnterpriseTips() { return getInstance().getBooleanValue("displayEnterpriseTips", true); }
    public static void setDisplayEnterpriseTips(boolean v) { getInstance().putBooleanValue("displayEnterpriseTips", v); }
    public static boolean getEditColleagueChangeTip() { return getInstance().getBooleanValue("editColleagueChangeTip", true); }
    public static void setEditColleagueChangeTip(boolean v) { getInstance().putBooleanValue("editColleagueChangeTip", v); }
    /**
     * The enable switches here and below default to false, so each needs an explicit setter call
     * to turn on.
     */
    public static boolean getEnableLeakCanary() { return getInstance().getBooleanValue("enableLeakCanary", false); }
    public static void setEnableLeakCanary(boolean v) { getInstance().putBooleanValue("enableLeakCanary", v); }
    public static boolean getEnableRenriToSport() { return getInstance().getBooleanValue("enableRenriToSport", false); }
    public static void setEnableRenriToSport(boolean v) { getInstance().putBooleanValue("enableRenriToSport", v); }
    public static boolean getEnableSimpleWebView() { return getInstance().getBooleanValue("enableSimpleWebView", false); }
    public static void setEnableSimpleWebView(boolean v) { getInstance().putBooleanValue("enableSimpleWebView", v); }
    /**
     * getEnabledEncryptDB and setEnableEncryptDb both use the key "enableEncryptDb", whatever the
     * spelling of the method names.
     */
    public static boolean getEnabledEncryptDB() { return getInstance().getBooleanValue("enableEncryptDb", false); }
    public static void setEnableEncryptDb(boolean v) { getInstance().putBooleanValue("enableEncryptDb", v); }
    public static boolean getFindColleaguesByLetterTips() { return getInstance().getBooleanValue("findColleaguesByLetterTips", true); }
    public static void setFindColleaguesByLetterTips(boolean v) { getInstance().putBooleanValue("findColleaguesByLetterTips", v); }
    public static boolean getFindColleaguesByOriginTips() { return getInstance().getBooleanValue("findColleaguesByOriginTips", true); }
    public static void setFindColleaguesByOriginTips(boolean v) { getInstance().putBooleanValue("findColleaguesByOriginTips", v); }
    public static boolean getFinishInfoTips() { return getInstance().getBooleanValue("finishInfoTips", true); }
    public static void setFinishInfoTips(boolean v) { getInstance().putBooleanValue("finishInfoTips", v); }
    public static boolean getFirstGotoTeamAssociated() { return getInstance().getBooleanValue("firstGotoTeamAssociated", true); }
    public static void setFirstGotoTeamAssociated(boolean v) { getInstance().putBooleanValue("firstGotoTeamAssociated", v); }
    public static boolean getIfNeedShowAgreeBtn() { return getInstance().getBooleanValue("ifNeedShowAgreeBtn", true); }
    public static void setIfNeedShowAgreeBtn(boolean v) { getInstance().putBooleanValue("ifNeedShowAgreeBtn", v); }
    public static boolean getIsColleagesWX() { return getInstance().getBooleanValue("isColleagesWX", false); }
    public static void setIsColleagesWX(boolean v) { getInstance().putBooleanValue("isColleagesWX", v); }
    public static boolean getIsFaceInvitesWX() { return getInstance().getBooleanValue("isFaceInvitesWX", false); }
    public static void setIsFaceInvitesWX(boolean v) { getInstance().putBooleanValue("isFaceInvitesWX", v); }
    public static boolean getIsLinkInvitesWX() { return getInstance().getBooleanValue("isLinkInvitesWX", false); }
    public static void setIsLinkInvitesWX(boolean v) { getInstance().putBooleanValue("isLinkInvitesWX", v); }
    /**
     * Reads the key "isShareCheckinWX", the one setIsShareCheckinWX writes, though the getter's
     * own name lacks "in".
     */
    public static boolean isShareCheckWX() { return getInstance().getBooleanValue("isShareCheckinWX", false); }
    public static void setIsShareCheckinWX(boolean v) { getInstance().putBooleanValue("isShareCheckinWX", v); }
    /**
     * Both methods use the key "showSetBirthdayTip", without the "Is" found in the getter's name.
     */
    public static boolean getIsShowSetBirthdayTip() { return getInstance().getBooleanValue("showSetBirthdayTip", true); }
    public static void setShowSetBirthdayTip(boolean v) { getInstance().putBooleanValue("showSetBirthdayTip", v); }
    public static boolean getIsSignRightBtnNew() { return getInstance().getBooleanValue("isSignRightBtnNew", true); }
    public static void setIsSignRightBtnNew(boolean v) { getInstance().putBooleanValue("isSignRightBtnNew", v); }
    public static boolean getMyPrivilegeRedCircle() { return getInstance().getBooleanValue("myPrivilegeRedCircle", true); }
    public static void setMyPrivilegeRedCircle(boolean v) { getInstance().putBooleanValue("myPrivilegeRedCircle", v); }
    public static boolean getNewsMessagePermissionDlg() { return getInstance().getBooleanValue("newsMessagePermissionDlg", true); }
    public static void setNewsMessagePermissionDlg(boolean v) { getInstance().putBooleanValue("newsMessagePermissionDlg", v); }
    public static boolean getNewsMessagePermissionRedPoint() { return getInstance().getBooleanValue("newsMessagePermissionRedPoint", true); }
    public static void setNewsMessagePermissionRedPoint(boolean v) { getInstance().putBooleanValue("newsMessagePermissionRedPoint", v); }
    public static boolean getQuickFunctionTips() { return getInstance().getBooleanValue("quickFunctionTips", true); }
    public static void setQuickFunctionTips(boolean v) { getInstance().putBooleanValue("quickFunctionTips", v); }
    public static boolean getRecommendShowContact() { return getInstance().getBooleanValue("recommendShowContact", true); }
    public static void setRecommendShowContact(boolean v) { getInstance().putBooleanValue("recommendShowContact", v); }
    public static boolean getShortTimeUpdateEidApp() { return getInstance().getBooleanValue("shortTimeUpdateEidApp", false); }
    public static void setShortTimeUpdateEidApp(boolean v) { getInstance().putBooleanValue("shortTimeUpdateEidApp", v); }
    public static boolean getShowAddTeamTip() { return getInstance().getBooleanValue("showAddTeamTip", true); }
    public static void setShowAddTeamTip(boolean v) { getInstance().putBooleanValue("showAddTeamTip", v); }
    public static boolean getShowChangeTeamNameTip() { return getInstance().getBooleanValue("showChangeTeamNameTip", true); }
    public static void setShowChangeTeamNameTip(boolean v) { getInstance().putBooleanValue("showChangeTeamNameTip", v); }
    /**
     * The flags from here to islock default to false, except the needShow and
     * outSideFriendMoveTipsShow ones, which default to true.
     */
    public static boolean isCheck_shortCut() { return getInstance().getBooleanValue("check_shortCut", false); }
    public static void setCheck_shortCut(boolean v) { getInstance().putBooleanValue("check_shortCut", v); }
    public static boolean isFreeCallGuided() { return getInstance().getBooleanValue("freeCallGuided", false); }
    public static void setFreeCallGuided(boolean v) { getInstance().putBooleanValue("freeCallGuided", v); }
    /**
     * The login flag lives in this app-wide store, so clear also sets it back to false.
     */
    public static boolean isIs_login() { return getInstance().getBooleanValue("is_login", false); }
    public static void setIs_login(boolean v) { getInstance().putBooleanValue("is_login", v); }
    public static boolean isNeedShowExtContactTips() { return getInstance().getBooleanValue("needShowExtContactTips", true); }
    public static void setNeedShowExtContactTips(boolean v) { getInstance().putBooleanValue("needShowExtContactTips", v); }
    public static boolean isNeedShowFileDocTips() { return getInstance().getBooleanValue("needShowFileDocTips", true); }
    public static void setNeedShowFileDocTips(boolean v) { getInstance().putBooleanValue("needShowFileDocTips", v); }
    public static boolean isNeedShowFileSecretTips() { return getInstance().getBooleanValue("needShowFileSecretTips", true); }
    public static void setNeedShowFileSecretTips(boolean v) { getInstance().putBooleanValue("needShowFileSecretTips", v); }
    public static boolean isNeedShowSignGroupTips() { return getInstance().getBooleanValue("needShowSignGroupTips", true); }
    public static void setNeedShowSignGroupTips(boolean v) { getInstance().putBooleanValue("needShowSignGroupTips", v); }
    public static boolean isNeedShowSignTips() { return getInstance().getBooleanValue("needShowSignTips", true); }
    public static void setNeedShowSignTips(boolean v) { getInstance().putBooleanValue("needShowSignTips", v); }
    /**
     * The getter and setter share the key "outSideFriendMoveTipsShow".
     */
    public static boolean isOutSideFriendMoveTipsShow() { return getInstance().getBooleanValue("outSideFriendMoveTipsShow", true); }
    public static void setIsOutSideFriendMoveTipsShow(boolean v) { getInstance().putBooleanValue("outSideFriendMoveTipsShow", v); }
    public static boolean isSkipAuthDevice() { return getInstance().getBooleanValue("skipAuthDevice", false); }
    public static void setSkipAuthDevice(boolean v) { getInstance().putBooleanValue("skipAuthDevice", v); }
    public static boolean islock() { return getInstance().getBooleanValue("islock", false); }
    public static void setIslock(boolean v) { getInstance().putBooleanValue("islock", v); }
    public static boolean getHas_new_level() { return getInstance().getBooleanValue("has_new_level", false); }
    public static void setIsLostlock(boolean v) { getInstance().putBooleanValue("isLostlock", v); }
    public static void setIsSignNew(boolean v) { getInstance().putBooleanValue("isSignNew", v); }
    public static void setSportAutoUpload(boolean v) { getInstance().putBooleanValue("sportAutoUpload", v); }
    public static void setAdded_sign_shortCut(boolean v) { getInstance().putBooleanValue("added_sign_shortCut", v); }
    public static void setDelete_oldShortCut(boolean v) { getInstance().putBooleanValue("delete_oldShortCut", v); }
    public static void setSignKonwDialog(boolean v) { getInstance().putBooleanValue("signKonwDialog", v); }
    /**
     * These tip values are ints, not booleans, and read 0 until set, so callers can store a count
     * or state rather than just on and off.
     */
    public static int getAgoraHandUpTip() { return getInstance().getIntValue("agoraHandUpTip", 0); }
    public static void setAgoraHandUpTip(int v) { getInstance().putIntValue("agoraHandUpTip", v); }
    public static int getAgoraHostTip() { return getInstance().getIntValue("agoraHostTip", 0); }
    public static void setAgoraHostTip(int v) { getInstance().putIntValue("agoraHostTip", v); }
    public static int getAgoraMoreTip() { return getInstance().getIntValue("agoraMoreTip", 0); }
    public static void setAgoraMoreTip(int v) { getInstance().putIntValue("agoraMoreTip", v); }
    public static int getLiveShareTip() { return getInstance().getIntValue("liveShareTip", 0); }
    public static void setLiveShareTip(int v) { getInstance().putIntValue("liveShareTip", v); }
    /**
     * Defaults to 0, the value read when no emoji version was ever stored.
     */
    public static int getEmojiVersion() { return getInstance().getIntValue("emojiVersion", 0); }
    public static void setEmojiVersion(int v) { getInstance().putIntValue("emojiVersion", v); }
    public static int getLocationMode() { return getInstance().getIntValue("locationMode", 0); }
    public static void setLocationMode(int v) { getInstance().putIntValue("locationMode", v); }
    /** The step upload's period in ms (SportTask's timer needs a positive one): hourly until the hidden settings change it. */
    public static int getSportDataAutoUploadRate() { return getInstance().getIntValue("sportDataAutoUploadRate", 3600 * 1000); }
    /**
     * The period is stored as an int of milliseconds. The default 3600 * 1000 is 3,600,000. An int
     * holds at most 2,147,483,647 ms, about 24.8 days, so a longer period cannot be stored.
     */
    public static void setSportDataAutoUploadRate(int v) { getInstance().putIntValue("sportDataAutoUploadRate", v); }
    /**
     * Defaults to 0. isNormalServer treats 0 and 4 as normal, and type 3 is the one the private
     * server infos above are stored for.
     */
    public static int getServerType() { return getInstance().getIntValue("serverType", 0); }
    public static void setServerType(int v) { getInstance().putIntValue("serverType", v); }
    /**
     * The only int setting here besides the upload rate whose default is not 0: it reads 2 until a
     * mode is stored.
     */
    public static int getWebSocketMode() { return getInstance().getIntValue("webSocketMode", 2); }
    public static void setWebSocketMode(int v) { getInstance().putIntValue("webSocketMode", v); }
    /**
     * Stored as a long with default 0, so an unset offset reads as no difference.
     */
    public static long getDiffTimeFromServer() { return getInstance().getLongValue("diffTimeFromServer", 0); }
    public static void setDiffTimeFromServer(long v) { getInstance().putLongValue("diffTimeFromServer", v); }
    public static long getServerClockTime() { return getInstance().getLongValue("serverClockTime", 0); }
    public static void setServerClockTime(long v) { getInstance().putLongValue("serverClockTime", v); }
    /**
     * Uses the boxed Long type in both directions, unlike the other long pairs. It reads 0 until a
     * date is stored.
     */
    public static Long getSportDataUploadDate() { return getInstance().getLongValue("sportDataUploadDate", 0); }
    public static void setSportDataUploadDate(Long v) { getInstance().putLongValue("sportDataUploadDate", v); }
    /**
     * The code key's value and its update time are two independent string keys, each "" until
     * written, and setting one leaves the other unchanged.
     */
    public static String getCodeKeyUpdateTime() { return getInstance().getStringValue("codeKeyUpdateTime", ""); }
    public static void setCodeKeyUpdateTime(String v) { getInstance().putStringValue("codeKeyUpdateTime", v); }
    public static String getCodeKeyValue() { return getInstance().getStringValue("codeKeyValue", ""); }
    public static void setCodeKeyValue(String v) { getInstance().putStringValue("codeKeyValue", v); }
    /**
     * String settings below read "" until a setter stores something, so callers cannot tell an
     * unset value from an explicitly stored empty string.
     */
    public static String getLightningLogUserSelectTag() { return getInstance().getStringValue("lightningLogUserSelectTag", ""); }
    public static void setLightningLogUserSelectTag(String v) { getInstance().putStringValue("lightningLogUserSelectTag", v); }
    public static String getLiveRoomId() { return getInstance().getStringValue("liveRoomId", ""); }
    public static void setLiveRoomId(String v) { getInstance().putStringValue("liveRoomId", v); }
    public static String getUserNetworkChangeTime() { return getInstance().getStringValue("userNetworkChangeTime", ""); }
    public static void setUserNetworkChangeTime(String v) { getInstance().putStringValue("userNetworkChangeTime", v); }
    public static String getWXShareSucc() { return getInstance().getStringValue("wxShareSucc", ""); }
    public static void setWXShareSucc(String v) { getInstance().putStringValue("wxShareSucc", v); }
    public static String getWeChatShareFromWhere() { return getInstance().getStringValue("weChatShareFromWhere", ""); }
    public static void setWeChatShareFromWhere(String v) { getInstance().putStringValue("weChatShareFromWhere", v); }
    public static String getSignNotifyOpenMissionTime() { return getInstance().getStringValue("signNotifyOpenMissionTime", ""); }
    public static String getYzjDownloadUrl() { return getInstance().getStringValue("yzjDownloadUrl", ""); }
    public static void setLoginAccountType(String v) { getInstance().putStringValue("loginAccountType", v); }
    public static void setSchemeAppId(String v) { getInstance().putStringValue("schemeAppId", v); }
    /**
     * Stores its single argument under the key "schemeToken".
     */
    public static void setSchemeTokenAndSecret(String v) { getInstance().putStringValue("schemeToken", v); }
}
