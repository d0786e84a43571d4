/*
 * Stores per-team settings in a preferences file whose name is "melvenix_team_" plus the team eid.
 * init(eid) must run when the team is known, because every getter and setter goes through the one
 * shared helper it builds. Server parameters are written as strings or ints under their server
 * names and read back through small typed helpers: isOne for "1"/"0" strings and int comparisons
 * with 1. Local values, per-app day counters and tip flags are kept in the same file, so clear()
 * drops all of them for the current team only.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.util.SharedPrefsHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings of the current team (one preferences file per team eid). Server app parameters
 * (AppParamsResponse) are kept as team params under their JSON names.
 */
public class TeamPrefs {
    /**
     * Prefix of the file name; team "e42" uses the file "melvenix_team_e42".
     */
    private final static String TEAM_PREFS_NAME = "melvenix_team_";
    /**
     * Points at the file of the last init() call; all reads and writes go here until init() runs
     * again.
     */
    private static SharedPrefsHelper mTeamPrefs;

    public static void init(String eid) {
        // A null eid is treated like an empty one, so both open the file named "melvenix_team_"
        // alone.
        mTeamPrefs = new SharedPrefsHelper(TEAM_PREFS_NAME + (eid == null ? "" : eid));
    }

    /**
     * Without a prior init(), the helper falls back to init(""), so values written before the team
     * is known land in the eid-less file and are not seen after init(eid).
     */
    private static SharedPrefsHelper getInstance() {
        if (mTeamPrefs == null) {
            init("");
        }
        return mTeamPrefs;
    }

    public static void clear() {
        // Commits synchronously and removes every key of the current team's file, including tip
        // flags and cached notices.
        getInstance().getEditor().clear().commit();
    }

    // team params
    public static void setStringTeamParam(String key, String value) {
        getInstance().putStringValue(key, value);
    }

    /**
     * Absent string params read as "", and absent int and long params read as 0.
     */
    public static String getStringTeamParam(String key) {
        return getInstance().getStringValue(key, "");
    }

    public static void setIntTeamParam(String key, int value) {
        getInstance().putIntValue(key, value);
    }

    public static int getIntTeamParam(String key) {
        return getInstance().getIntValue(key, 0);
    }

    public static void setBooleanTeamParam(String key, boolean value) {
        getInstance().putBooleanValue(key, value);
    }

    public static boolean getBooleanTeamParam(String key) {
        // Falls back to false; the two-argument form lets a caller choose another default.
        return getBooleanTeamParam(key, false);
    }

    public static boolean getBooleanTeamParam(String key, boolean def) {
        return getInstance().getBooleanValue(key, def);
    }

    public static void setLongTeamParam(String key, long value) {
        getInstance().putLongValue(key, value);
    }

    public static long getLongTeamParam(String key) {
        return getInstance().getLongValue(key, 0);
    }

    /**
     * The value must equal the string "1" exactly. "0", "", "true" and an absent key with default
     * "0" all give false.
     */
    private static boolean isOne(String key, String def) {
        return "1".equals(getInstance().getStringValue(key, def));
    }

    public static String getEnterVerified() {
        return getInstance().getStringValue("enterVerified", "0");
    }

    public static int getLappcontrollnum() {
        // The server's limit falls back to 3 when the team has none stored.
        return getInstance().getIntValue("lappControllNum", 3);
    }

    public static int getOpenRebort() {
        return getIntTeamParam("isOpenRobot");
    }

    public static int getPushType() {
        return getIntTeamParam("newPush");
    }

    public static int getUpgradeType() {
        return getIntTeamParam("upgradleType");
    }

    public static int isZLZCustom() {
        return getIntTeamParam("isZLZCustom");
    }

    public static boolean getSecretOrg() {
        return isOne("secretOrg", "0");
    }

    public static boolean getTakeScreenshotEnable() {
        return isOne("takeScreenshotEnable", "0");
    }

    public static boolean getTabAppSortedDisplay() {
        return isOne("isShowAppCategory", "0");
    }

    public static boolean getTabAppShowNormalMode() {
        return isOne("isAppShowMode", "0");
    }

    public static boolean getTabAppShowPlus() {
        return isOne("isShowAppPlus", "0");
    }

    public static boolean getUseLocalSearch() {
        // Stored as an int, so only the value 1 enables local search; 0 (also the value when
        // absent) and any other number disable it.
        return getIntTeamParam("colleagueExfriendLocalSearch") == 1;
    }

    public static boolean getEnableAddressCustomer() {
        return getIntTeamParam("addressCustomerEnabled") == 1;
    }

    /**
     * Kept as a string. "2" gives true, "0" gives false, and text that is not an integer gives
     * false through the caught exception rather than crashing.
     */
    public static boolean getVipTypeBigger0() {
        try {
            return Integer.parseInt(getInstance().getStringValue("vipType", "0")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returned as text with default "30"; callers must parse it themselves.
     */
    public static String getWithdrawDuration() {
        return getInstance().getStringValue("withdrawDuration", "30");
    }

    public static boolean isFilePreviewEnable() {
        return isOne("file_preview", "0");
    }

    public static boolean isWpsFileSecEnable() {
        return isOne("isWPSFeature", "0");
    }

    public static boolean isKdYunPanEnable() {
        return isOne("kdYunPanEnable", "0");
    }

    public static boolean isKdYunPanJsEnable() {
        return isOne("kdYunPanJsEnable", "0");
    }

    /**
     * Unlike the other isOne flags, this one defaults to "1", so the new user info screen is used
     * until the team stores another value.
     */
    public static boolean isUseNewUserInfoActivity() {
        return isOne("useNewUserInfoActivity", "1");
    }

    public static boolean isX5WebViewEnable() {
        return isOne("x5WebViewEnable", "0");
    }

    public static boolean getShowNewTodo() {
        return getIntTeamParam("todoNewStyle") == 1;
    }

    public static boolean getShowNewTodoStyle() {
        return getIntTeamParam("todoNewStyle2") == 1;
    }

    public static String getTopPublicId() {
        return getInstance().getStringValue("forceTopPubAcc", "");
    }

    /** Drops the stored top public account when the server names another one. */
    public static void clearTopGroupId(String newTopPublicId) {
        // TextUtils.equals treats two nulls as equal. A stored "p1" with a new id "p2" removes the
        // key, but the new id is not written here, so getTopPublicId() then returns "" until
        // something stores it.
        if (!TextUtils.equals(getTopPublicId(), newTopPublicId)) {
            getInstance().getEditor().remove("forceTopPubAcc").commit();
        }
    }

    public static String isShowNewSplash() {
        return getInstance().getStringValue("isNewSplash", "0");
    }

    public static void setIsShowNewSplash(String value) {
        getInstance().putStringValue("isNewSplash", value);
    }

    // team values
    public static String getEditionType() {
        return getInstance().getStringValue("editionType", "");
    }

    public static void setEditionType(String value) {
        getInstance().putStringValue("editionType", value);
    }

    public static String getCurrentCompanyLogo() {
        return getInstance().getStringValue("currentCompanyLogo", "");
    }

    public static void setCurrentCompanyLogo(String value) {
        getInstance().putStringValue("currentCompanyLogo", value);
    }

    public static boolean getIsAppManager() {
        return getInstance().getBooleanValue("isAppManager", false);
    }

    public static void setIsAppManager(boolean value) {
        getInstance().putBooleanValue("isAppManager", value);
    }

    public static boolean isAppDisplayControl() {
        return getInstance().getBooleanValue("appDisplayControl", false);
    }

    public static void setAppDisplayControl(boolean value) {
        getInstance().putBooleanValue("appDisplayControl", value);
    }

    public static boolean isAppSortedMode() {
        return getInstance().getBooleanValue("appSortedMode", false);
    }

    public static void setAppSortedMode(boolean value) {
        getInstance().putBooleanValue("appSortedMode", value);
    }

    public static long getAdminChangeUpdateTime() {
        return getInstance().getLongValue("adminChangeUpdateTime", 0);
    }

    public static void setAdminChangeUpdateTime(long value) {
        getInstance().putLongValue("adminChangeUpdateTime", value);
    }

    public static long getAppUpdateTime() {
        return getInstance().getLongValue("appUpdateTime", 0);
    }

    public static void setAppUpdateTime(long value) {
        getInstance().putLongValue("appUpdateTime", value);
    }

    /**
     * The four-hour check stores a millisecond time as a long, while the daily check below stores
     * a string, so the two use separate keys and types.
     */
    public static long getCommonAdsLastUpdateTimeFromEvery4Hours() {
        return getInstance().getLongValue("commonAdsLastUpdateTime4Hours", 0);
    }

    public static void setCommonAdsLastUpdateTimeFromEvery4Hours(long value) {
        getInstance().putLongValue("commonAdsLastUpdateTime4Hours", value);
    }

    public static String getCommonAdsLastUpdateTimeFromEveryDay() {
        return getInstance().getStringValue("commonAdsLastUpdateTimeDay", "");
    }

    public static void setCommonAdsLastUpdateTimeFromEveryDay(String value) {
        getInstance().putStringValue("commonAdsLastUpdateTimeDay", value);
    }

    public static long getLastCheckinTimeInLocal() {
        return getInstance().getLongValue("lastCheckinTimeInLocal", 0);
    }

    public static void setLastCheckinTimeInLocal(long value) {
        getInstance().putLongValue("lastCheckinTimeInLocal", value);
    }

    public static int getLightAppLastDay(String appId) {
        // One counter per light app. An appId "x" uses key "lightAppLastDay_x", and a null appId
        // becomes "lightAppLastDay_null" by string concatenation.
        return getInstance().getIntValue("lightAppLastDay_" + appId, 0);
    }

    public static void setLightAppLastDay(String appId, int lastDay) {
        getInstance().putIntValue("lightAppLastDay_" + appId, lastDay);
    }

    /**
     * Formats the device's current date in its default time zone; Locale.US keeps the digits ASCII
     * so stored and fresh strings compare equal on any device language.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** @return true when the remaining days of the app were not fetched today */
    public static boolean getLightAppLastDayUpdate(String appId) {
        // A never-stored key reads "" and differs from today, so the first check of an app returns
        // true; after setLightAppLastDayUpdate it returns false until the date changes.
        return !today().equals(getInstance().getStringValue("lightAppLastDayUpdate_" + appId, ""));
    }

    public static void setLightAppLastDayUpdate(String appId) {
        getInstance().putStringValue("lightAppLastDayUpdate_" + appId, today());
    }

    public static TodoNotice getTodoNoticeInfo() {
        // The notice is stored as raw JSON text and parsed on every call; nothing is cached.
        String json = getInstance().getStringValue("todoNoticeInfo", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new TodoNotice(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static void setTodoNoticeInfo(String json) {
        getInstance().putStringValue("todoNoticeInfo", json);
    }

    // tips and flags
    private static boolean flag(String key, boolean def) {
        // Tip flags mostly default to true, meaning the tip shows until its setter stores false.
        // haveOrganStructListClicked, showLinkERPAndOAClose, openColorEggsActivity,
        // openWebViewRemoteDebug and showAppDredgeGuideDialog default to false.
        return getInstance().getBooleanValue(key, def);
    }

    public static boolean geMyFileGuide() { return flag("myFileGuide", true); }
    public static void setMyFileGuide(boolean v) { getInstance().putBooleanValue("myFileGuide", v); }
    public static boolean getCheckInGuide() { return flag("checkInGuide", true); }
    public static void setCheckInGuide(boolean v) { getInstance().putBooleanValue("checkInGuide", v); }
    public static boolean getMePersonalStatusSettingRedCircle() { return flag("mePersonalStatusRedCircle", true); }
    public static void setMePersonalStatusSettingRedCircle(boolean v) { getInstance().putBooleanValue("mePersonalStatusRedCircle", v); }
    public static boolean getSettingProfilePersonalStatusSettingRedCircle() { return flag("profilePersonalStatusRedCircle", true); }
    public static void setSettingProfilePersonalStatusSettingRedCircle(boolean v) { getInstance().putBooleanValue("profilePersonalStatusRedCircle", v); }
    public static boolean getShowAddOrDeleteDeptTip() { return flag("showAddOrDeleteDeptTip", true); }
    public static void setShowAddOrDeleteDeptTip(boolean v) { getInstance().putBooleanValue("showAddOrDeleteDeptTip", v); }
    public static boolean getShowCreateNavorgTip() { return flag("showCreateNavorgTip", true); }
    public static void setShowCreateNavorgTip(boolean v) { getInstance().putBooleanValue("showCreateNavorgTip", v); }
    public static boolean getShowDeptCanDropTip() { return flag("showDeptCanDropTip", true); }
    /**
     * Writes the same key that getShowDeptCanDropTip reads.
     */
    public static void setShowDeptCanDrogTip(boolean v) { getInstance().putBooleanValue("showDeptCanDropTip", v); }
    public static boolean getShowDeptSettingRootTip() { return flag("showDeptSettingRootTip", true); }
    public static void setShowDeptSettingRootTip(boolean v) { getInstance().putBooleanValue("showDeptSettingRootTip", v); }
    public static boolean getShowLeadUserToAddPartTimeJobTip() { return flag("showAddPartTimeJobTip", true); }
    public static void setShowLeadUserToAddPartTimeJobTip(boolean v) { getInstance().putBooleanValue("showAddPartTimeJobTip", v); }
    public static boolean getshowPreInstallDeptTip() { return flag("showPreInstallDeptTip", true); }
    public static void setshowPreInstallDeptTip(boolean v) { getInstance().putBooleanValue("showPreInstallDeptTip", v); }
    public static boolean getsetHaveOrganStructListClicked() { return flag("haveOrganStructListClicked", false); }
    public static void setHaveOrganStructListClicked(boolean v) { getInstance().putBooleanValue("haveOrganStructListClicked", v); }
    public static boolean getShowLinkERP() { return flag("showLinkERP", true); }
    public static void setShowLinkERP(boolean v) { getInstance().putBooleanValue("showLinkERP", v); }
    public static boolean getShowLinkOA() { return flag("showLinkOA", true); }
    public static void setShowLinkOA(boolean v) { getInstance().putBooleanValue("showLinkOA", v); }
    public static boolean getUserDefinedWeb() { return flag("userDefinedWeb", true); }
    public static void setUserDefinedWeb(boolean v) { getInstance().putBooleanValue("userDefinedWeb", v); }
    public static boolean getShowLinkERPAndOAClose() { return flag("showLinkERPAndOAClose", false); }
    public static void setShowLinkERPAndOAClose(boolean v) { getInstance().putBooleanValue("showLinkERPAndOAClose", v); }
    public static boolean getShowPersonNoBirthday() { return flag("showPersonNoBirthday", true); }
    public static void setShowPersonNoBirthday(boolean v) { getInstance().putBooleanValue("showPersonNoBirthday", v); }
    public static boolean getShowPersonNoJoBlueWeave() { return flag("showPersonNoJobBlueWeave", true); }
    public static void setShowPersonNoJobBlueWeave(boolean v) { getInstance().putBooleanValue("showPersonNoJobBlueWeave", v); }
    public static boolean getShowPersonNoPosition() { return flag("showPersonNoPosition", true); }
    /**
     * Writes the same key that getShowPersonNoPosition reads.
     */
    public static void setShowPersonNoPositon(boolean v) { getInstance().putBooleanValue("showPersonNoPosition", v); }
    public static boolean isOpenColorEggsActivity() { return flag("openColorEggsActivity", false); }
    public static void setIsOpenColorEggsActivity(boolean v) { getInstance().putBooleanValue("openColorEggsActivity", v); }
    public static boolean isOpenWebViewRemoteDebug() { return flag("openWebViewRemoteDebug", false); }
    public static void setIsOpenWebViewRemoteDebug(boolean v) { getInstance().putBooleanValue("openWebViewRemoteDebug", v); }
    public static boolean isShowAppDredgeGuideDialog() { return flag("showAppDredgeGuideDialog", false); }
    public static void setShowAppDredgeGuideDialog(boolean v) { getInstance().putBooleanValue("showAppDredgeGuideDialog", v); }
    public static boolean isShowColleagueRoleHelp() { return flag("showColleagueRoleHelp", true); }
    public static void setIsShowColleagueRoleHelp(boolean v) { getInstance().putBooleanValue("showColleagueRoleHelp", v); }
    public static boolean isShowDepartmentGroupHelp() { return flag("showDepartmentGroupHelp", true); }
    public static void setIsShowDepartmentGroupHelp(boolean v) { getInstance().putBooleanValue("showDepartmentGroupHelp", v); }
    public static boolean isToAt() { return flag("toAt", true); }
    public static void setIsToAt(boolean v) { getInstance().putBooleanValue("toAt", v); }
}
