/*
 * Stores per-account settings in Android SharedPreferences, using one preference file per current
 * person id and suffixing every key with a tenant number so several tenants' values live side by
 * side in that file. The lazily created singleton holds only the application context, and every
 * read or write reopens the file through getSP_Key, so a change of DfineAction.currentPersonId
 * sends later calls to another file. Typed getters and setters append the last cust3gNo taken from
 * AppSPConfigModule, while putX and fetchX take the suffix from the caller. Writes commit
 * synchronously; cleanSP, cleanKeyStartWith, removeKey and clear delete entries at different
 * scopes, and setLongConnEnable also switches the push connection mode.
 */
package com.dornemex.emp.shell.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.galvonex.push.PushUtils;
import com.galvonex.utils.YZJLog;

import java.util.Map;

public class ShellSPConfigModule {
    public static final String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY_";

    private static final String security = "security";
    private static final String cust3gNo = "cust3gNo";
    private static final String customerName = "customerName";
    private static final String serverUrl = "serverUrl";
    private static final String userName = "userName";
    private static final String password = "password";
    private static final String appID = "appID";
    private static final String curInstanceName = "curInstanceName";
    private static final String curResolvedUserName = "curResolvedUserName";
    private static final String autoLogin = "autoLogin";
    private static final String ssoMode = "ssoMode";
    private static final String invitation = "invitation";
    private static final String contactStyle = "contactStyle";
    private static final String fileShareEnable = "fileShareEnable";
    private static final String wifiAutoEnable = "wifiautoenable";
    private static final String freeCallEnable = "freeCallEnable";
    private static final String groupTalk = "groupTalk";
    private static final String photosignenable = "photosignenable";
    private static final String isInviteApprove = "isInviteApprove";
    private static final String isIntergrationMode = "isIntergrationMode";
    private static final String isDefaultHidePhone = "isDefaultHidePhone";
    private static final String longConnEnable = "longConnEnable";
    private static final String appParams = "appParams";
    private static final String appLastUpdateTime = "appLastUpdateTime";
    private static final String todoMsgLastUpdateTime = "todoMsgLastUpdateTime";
    private static final String msgUnreadLastUpdateTime = "msgUnreadLastUpdateTime";
    private static final String redPackageEnable = "redPackageEnable";

    private static final String custAuthEnable = "custAuthEnable";
    private static final String enterVerified = "enterVerified";
    private static final String waterMarkEnable = "waterMarkEnable";
    private static final String vipType = "vipType";

    /**
     * Base names that cleanSP deletes for one tenant; names left out of this list, such as
     * groupTalk, longConnEnable, appParams, appLastUpdateTime, msgUnreadLastUpdateTime,
     * redPackageEnable and the auth, enterprise, watermark and VIP flags, keep their values after
     * cleanSP.
     */
    private static final String [] KEY_FOR_REMOVE = {
            security,
            cust3gNo,
            customerName,
            serverUrl,
            userName,
            password,
            appID,
            curInstanceName,
            curResolvedUserName,
            autoLogin,
            ssoMode,
            invitation,
            contactStyle,
            fileShareEnable,
            wifiAutoEnable,
            freeCallEnable,
            photosignenable,
            isInviteApprove,
            isIntergrationMode,
            isDefaultHidePhone,
            todoMsgLastUpdateTime
    };

    /**
     * Shared instance, created on the first getInstance call; it is public and non-final, so if
     * other code sets it to null the next getInstance builds a new one.
     */
    public static ShellSPConfigModule ur = null;

    private Context context;

    public static ShellSPConfigModule getInstance() {
        if (null == ur) {
            ur = new ShellSPConfigModule();
        }
        return ur;
    }

    private ShellSPConfigModule() {
        // Uses the application context, so the singleton never holds an Activity;
        // EContactApplication must already be created before the first getInstance call.
        context = EContactApplication.getInstance().getApplicationContext();
    }

    /**********************************SP相关方法***********************************/
    public boolean putInt(String cust3gNo, String key, int p) {
        // The stored key is the base name followed by the given suffix, e.g. putString("1001",
        // "serverUrl", url) writes "serverUrl1001", the same key setServerUrl uses while the last
        // cust3gNo is "1001"; returns the result of commit.
        return this.prepare().putInt(key + cust3gNo, p).commit();
    }

    public boolean putBoolean(String cust3gNo, String key, boolean p) {
        return this.prepare().putBoolean(key + cust3gNo, p).commit();
    }

    public boolean putString(String cust3gNo, String key, String p) {
        return this.prepare().putString(key + cust3gNo, p).commit();
    }

    public boolean putLong(String cust3gNo, String key, long p) {
        return this.prepare().putLong(key + cust3gNo, p).commit();
    }

    public long fectchLong(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        // Returns 0 when the key is absent; reading a key that holds another type throws
        // ClassCastException, as it does in all fetch methods.
        return sp.getLong(key + cust3gNo, 0l);
    }

    public String fetchString(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent.
        return sp.getString(key + cust3gNo, "");
    }

    public int fectchInt(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp.getInt(key + cust3gNo, 0);
    }

    public boolean fetchBoolean(String cust3gNo, String key) {
        return fetchBoolean(cust3gNo, key, false);
    }

    public boolean fetchBoolean(String cust3gNo, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp.getBoolean(key + cust3gNo, defaultValue);
    }

    /**
     * 只清除KEY_FOR_REMOVE中列出的key(后缀为服务号标识),其他SP key保留
     * @param cust3gNo
     */
    public void cleanSP(String cust3gNo) {
        // All removals go into one editor with a single commit; keys of other tenants and names
        // outside KEY_FOR_REMOVE are left untouched.
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for(String key:KEY_FOR_REMOVE){
            editor.remove(key + cust3gNo);
        }
        editor.commit();
    }

    /**
     * Reopened on every call rather than cached, so the current person id is read again each time.
     */
    private SharedPreferences shapre() {
        return context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor prepare() {
        return this.shapre().edit();
    }

    public void clear() {
        // Wipes the whole file of the current person: every tenant's keys, including those cleanSP
        // would keep.
        this.prepare().clear().commit();
    }

    public void setSSOMode(boolean p) {
        // The typed setters ignore the boolean returned by commit, so a failed write goes
        // unreported.
        this.prepare().putBoolean(getSsoModeKey(), p).commit();
    }

    public boolean getSSOMode() {
        return this.shapre().getBoolean(getSsoModeKey(), false);
    }

    public String getServerUrl() {
        return this.shapre().getString(getServerUrlKey(), "");
    }

    public void setServerUrl(String p) {
        this.prepare().putString(getServerUrlKey(), p).commit();
    }

    public void setAutoLogin(boolean p) {
        this.prepare().putBoolean(getAutoLoginKey(), p).commit();
    }

    public boolean isAutoLogin() {
        // Auto-login defaults to true when nothing is stored for the tenant.
        return this.shapre().getBoolean(getAutoLoginKey(), true);
    }

    public int getSecurity() {
        return this.shapre().getInt(getSecurityKey(), 0);
    }

    public void setSecurity(int p) {
        this.prepare().putInt(getSecurityKey(), p).commit();
    }

    public String getCustomerName() {
        return this.shapre().getString(getCustomerNameKey(), "");
    }

    public void setCustomerName(String p) {
        this.prepare().putString(getCustomerNameKey(), p).commit();
    }

    public String getPassword() {
        return this.shapre().getString(getPasswordKey(), "");
    }

    public void setPassword(String p) {
        this.prepare().putString(getPasswordKey(), p).commit();
    }

    public String getUserName() {
        return this.shapre().getString(getUserNameKey(), "");
    }

    public void setUserName(String p) {
        this.prepare().putString(getUserNameKey(), p).commit();
    }

    public String getCust3gNo() {
        return this.shapre().getString(getCust3gNoKey(), "");
    }

    public void setCust3gNo(String p) {
        this.prepare().putString(getCust3gNoKey(), p).commit();
    }

    public String getAppID() {
        return this.shapre().getString(getAppIDKey(), "");
    }

    public void setAppID(String p) {
        this.prepare().putString(getAppIDKey(), p).commit();
    }

    public String getInvitation() {
        // Defaults differ by setting: "0" here and for most flags, "1" for isInviteApprove and
        // groupTalk, "A" for contactStyle, and "" for names and identifiers.
        return this.shapre().getString(getInvitationKey(), "0");
    }

    public void setInvitation(String p) {
        this.prepare().putString(getInvitationKey(), p).commit();
    }

    public String getWifiAutoEnable() {
        return this.shapre().getString(getWifiAutoEnableKey(), "0");
    }

    public void setWifiAutoEnable(String p) {
        this.prepare().putString(getWifiAutoEnableKey(), p).commit();
    }

    public String getPhotoSignEnable() {
        return this.shapre().getString(getPhotoSignEnableKey(), "");
    }

    public void setPhotoSignEnable(String p) {
        this.prepare().putString(getPhotoSignEnableKey(), p).commit();
    }
    
    public String getIsDefaultHidePhone() {
        return this.shapre().getString(getIsDefaultHidePhoneKey(), "");
    }

    public void setIsDefaultHidePhone(String p) {
        this.prepare().putString(getIsDefaultHidePhoneKey(), p).commit();
    }


    public String getIsInviteApprove() {
        return this.shapre().getString(getIsInviteApproveKey(), "1");
    }

    public void setIsInviteApprove(String p) {
        this.prepare().putString(getIsInviteApproveKey(), p).commit();
    }

    public String getIsIntergrationMode() {
        return this.shapre().getString(getIsIntergrationModeKey(), "0");
    }

    public void setIsIntergrationMode(String p) {
        this.prepare().putString(getIsIntergrationModeKey(), p).commit();
    }

    public String getCurInstanceName() {
        return this.shapre().getString(getCurInstanceNameKey(), "");
    }

    public void setCurInstanceName(String p) {
        this.prepare().putString(getCurInstanceNameKey(), p).commit();
    }

    public String getContactStyle() {
        return this.shapre().getString(getContactStyleKey(), "A");
    }

    public void setContactStyle(String p) {
        this.prepare().putString(getContactStyleKey(), p).commit();
    }

    public String getFreeCallEnable() {
        return this.shapre().getString(getFreeCallEnableKey(), "0");
    }

    public void setFreeCallEnable(String p) {
        this.prepare().putString(getFreeCallEnableKey(), p).commit();
    }

    public String getGroupTalk() {
        return this.shapre().getString(getGroupTalkKey(), "1");
    }

    public void setGroupTalk(String p) {
        this.prepare().putString(getGroupTalkKey(), p).commit();
    }

    public String getLongConnEnable() {
        return this.shapre().getString(getLongConnEnableKey(), "0");
    }

    /**
     * Stores the flag first, then maps it onto the push mode: "0" selects WebSocket mode 0, "1"
     * selects mode 2, and any other value is only stored and logged.
     */
    public void setLongConnEnable(String p) {
        this.prepare().putString(getLongConnEnableKey(), p).commit();
        PushUtils.logcat(AndroidUtils.s(R.string.log_server_setting) + p);
        if(("0").equals(p)){
            // The switch task runs only when the mode actually changes, so repeating the same
            // value does not restart the connection.
            if(AppPrefs.getWebSocketMode()!=0){
                AppPrefs.setWebSocketMode(0);
                PushUtils.switchWebsocketModeTask(false);
            }
        }else if(("1").equals(p)){
            if(2 != AppPrefs.getWebSocketMode()){
                AppPrefs.setWebSocketMode(2);
                PushUtils.switchWebsocketModeTask(false);
            }
        }
    }

    public void setRedPackageEnable(String p) {
        this.prepare().putString(getRedPackageEnableKey(), p).commit();
    }

    public String getRedPackageEnable() {
        return this.shapre().getString(getRedPackageEnableKey(), "0");
    }

    public String getAppParams() {
        return this.shapre().getString(getAppParamsKey(), "");
    }

    public void setAppParams(String p) {
        this.prepare().putString(getAppParamsKey(), p).commit();
    }

    public String getAppLastUpdateTime() {
        return this.shapre().getString(getAppLastUpdateTimeKey(), "");
    }

    public void setAppLastUpdateTime(String p) {
        this.prepare().putString(getAppLastUpdateTimeKey(), p).commit();
    }
    /**
     * 设置全员更新时间
     * @param p
     */
    public void setAppLastCustAllListUpdateTime(long p) {
        // Stored under a literal base name that is not in KEY_FOR_REMOVE, so cleanSP keeps it,
        // while cleanKeyStartWith("app") would delete it.
        this.prepare().putLong(getAppLastCustAllListUpdateTimeKey(), p).commit();
    }

    public long getAppLastCustAllListUpdateTime() {
        return this.shapre().getLong(getAppLastCustAllListUpdateTimeKey(), 0);
    }

    public String getAppLastCustAllListUpdateTimeKey() {
        // Public so callers can get the exact key, e.g. "appLastCustAllListUpdateTime1001" while
        // the last cust3gNo is "1001".
        return "appLastCustAllListUpdateTime" + getCut3gNo();
    }

    public String getMsgUnreadLastUpdateTime() {
        return this.shapre().getString(getMsgUnreadLastUpdateTimeKey(), "");
    }

    public void setMsgUnreadLastUpdateTime(String p) {
        this.prepare().putString(getMsgUnreadLastUpdateTimeKey(), p).commit();
    }

    public long getTodoMsgLastUpdateTime() {
        return this.shapre().getLong(getTodoMsgLastUpdateTimeKey(), 0L);
    }

    public void setTodoMsgLastUpdateTime(long p) {
        this.prepare().putLong(getTodoMsgLastUpdateTimeKey(), p).commit();
    }

    public String getCurResolvedUserName() {
        return this.shapre().getString(getCurResolvedUserNameKey(), "");
    }

    public void setCurResolvedUserName(String p) {
        this.prepare().putString(getCurResolvedUserNameKey(), p).commit();
    }

    public String getWpsShareEnable() {
        // The value lives under the fileShareEnable base name (see getWpsShareEnableKey), so
        // cleanSP does delete it.
        return this.shapre().getString(getWpsShareEnableKey(), "0");
    }

    public void setWpsShareEnable(String p) {
        this.prepare().putString(getWpsShareEnableKey(), p).commit();
    }

    /**
     * Does not touch the preferences; throws when the package manager cannot find this app's own
     * package.
     */
    public String getVersionName(Activity ctx) throws Exception {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
        return info.versionName;
    }

    public void cleanKeyStartWith(String key) {
        SharedPreferences.Editor edit = this.shapre().edit();
        // getAll returns a snapshot map, so removing through the separate editor does not change
        // the set being looped over.
        Map<String, ?> keys = this.shapre().getAll();
        for (String entry : keys.keySet()) {
            YZJLog.d("SharedPreferences", entry);
            // Matches against the full stored key, so cleanKeyStartWith("serverUrl") removes the
            // URL of every tenant, e.g. "serverUrl1001" and "serverUrl2002"; every key is logged,
            // and a matching key is logged twice.
            if (entry.startsWith(key)) {
                edit.remove(entry);
                YZJLog.d("SharedPreferences", entry);
            }
        }
        // Nothing is removed until this single commit.
        edit.commit();
    }

    private String getSP_Key() {
        // File name is the public prefix followed by the current person id, so each person gets a
        // separate preference file.
        return EMP_SHELL_SP_KEY + DfineAction.currentPersonId;
    }

    private String getCut3gNo() {
        // Read again every time a key is built, so once AppSPConfigModule reports a different last
        // cust3gNo, all typed getters and setters read and write that tenant's values.
        return AppSPConfigModule.getInstance().getLastCust3gNo();
    }

    public void removeKey(String k) {
        // Takes the full stored key, suffix included; no suffix is added here.
        this.prepare().remove(k).commit();
    }

    private String getAutoLoginKey() {
        return autoLogin + getCut3gNo();
    }

    private String getSsoModeKey() {
        return ssoMode + getCut3gNo();
    }

    private String getInvitationKey() {
        return invitation + getCut3gNo();
    }

    private String getWifiAutoEnableKey() {
        return wifiAutoEnable + getCut3gNo();
    }

    private String getPhotoSignEnableKey() {
        return photosignenable + getCut3gNo();
    }

    private String getIsInviteApproveKey() {
        return isInviteApprove + getCut3gNo();
    }

    private String getIsIntergrationModeKey() {
        return isIntergrationMode + getCut3gNo();
    }

    private String getIsDefaultHidePhoneKey() {
        return isDefaultHidePhone + getCut3gNo();
    }

    private String getSecurityKey() {
        return security + getCut3gNo();
    }

    public String getCust3gNoKey() {
        return cust3gNo + getCut3gNo();
    }

    private String getCustomerNameKey() {
        return customerName + getCut3gNo();
    }

    private String getServerUrlKey() {
        return serverUrl + getCut3gNo();
    }

    private String getUserNameKey() {
        return userName + getCut3gNo();
    }

    private String getPasswordKey() {
        return password + getCut3gNo();
    }

    private String getAppIDKey() {
        return appID + getCut3gNo();
    }

    private String getCurInstanceNameKey() {
        return curInstanceName + getCut3gNo();
    }

    private String getCurResolvedUserNameKey() {
        return curResolvedUserName + getCut3gNo();
    }

    private String getContactStyleKey() {
        return contactStyle + getCut3gNo();
    }

    private String getFreeCallEnableKey() {
        return freeCallEnable + getCut3gNo();
    }

    private String getGroupTalkKey() {
        return groupTalk + getCut3gNo();
    }

    private String getAppParamsKey() {
        return appParams + getCut3gNo();
    }

    private String getAppLastUpdateTimeKey() {
        return appLastUpdateTime + getCut3gNo();
    }

    private String getTodoMsgLastUpdateTimeKey() {
        return todoMsgLastUpdateTime + getCut3gNo();
    }

    private String getMsgUnreadLastUpdateTimeKey() {
        return msgUnreadLastUpdateTime + getCut3gNo();
    }

    private String getWpsShareEnableKey() {
        return fileShareEnable + getCut3gNo();
    }

    private String getLongConnEnableKey() {
        return longConnEnable + getCut3gNo();
    }

    private String getRedPackageEnableKey() {
        return redPackageEnable + getCut3gNo();
    }

    public void setCustAuthEnable(String p) {
        this.prepare().putString(getCustAuthEnableKey(), p).commit();
    }

    public boolean getCustAuthEnable() {
        // True only when the stored string is exactly "1"; an unset key, "0" or "true" all give
        // false, as in getEnterVerifiede and getWaterMarkEnable.
        return this.shapre().getString(getCustAuthEnableKey(), "0").equals("1");
    }

    private String getCustAuthEnableKey() {
        return custAuthEnable + getCut3gNo();
    }

    public void setEnterVerified(String p) {
        this.prepare().putString(getEnterVerifiedeKey(), p).commit();
    }

    public boolean getEnterVerifiede() {
        return this.shapre().getString(getEnterVerifiedeKey(), "0").equals("1");
    }

    private String getEnterVerifiedeKey() {
        return enterVerified + getCut3gNo();
    }

    public void setWaterMarkEnable(String p) {
        this.prepare().putString(getWaterMarkEnableKey(), p).commit();
    }

    public boolean getWaterMarkEnable() {
        return this.shapre().getString(getWaterMarkEnableKey(), "0").equals("1");
    }

    private String getWaterMarkEnableKey() {
        return waterMarkEnable + getCut3gNo();
    }

    public void setVipType(String p) {
        this.prepare().putString(getVipTypeKey(), p).commit();
    }

    public boolean getVipTypeGigger0() {
        String type = this.shapre().getString(getVipTypeKey(), "0");
        // A stored value that is not an integer, such as "" or "abc", makes parseInt throw
        // NumberFormatException; an unset key parses its default "0".
        int type_int = Integer.parseInt(type);
        // True only for 1 through 6: "3" gives true, while "0" and "7" give false.
        return 0< type_int &&  type_int < 7;
    }

    public String getVipType() {
        return this.shapre().getString(getVipTypeKey(), "0");
    }


    private String getVipTypeKey() {
        // The suffix here comes from getCust3gNo(), the value saved under the cust3gNo key, rather
        // than from getCut3gNo(). For example, while the last cust3gNo is "1001" and
        // "cust3gNo1001" holds "1001", the key is "vipType1001".
        return vipType+getCust3gNo();
    }
}
