/*
 * A lazily created singleton over one private SharedPreferences file, named by EMP_SHELL_SP_KEY,
 * with typed getters and setters that commit synchronously. latestCust3gNo is also cached in a
 * field, filled by load() or by a successful setLastCust3gNo, and it feeds the keys of three
 * masking-prompt flags. Those keys combine the current cust3gNo with DfineAction.currentPersonId,
 * so each pair keeps its own flag, defaulting to true. Version strings for upgrades are stored per
 * channel, with a null channel mapped to "release".
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppSPConfigModule {

    private static final String TAG = "AppSPConfigModule";

    public static final String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY";


    public static final String ORG_MASKING_PROMPT = "org_masking_prompt_";


    public static final String CONTACT_MASKING_PROMPT = "contact_masking_prompt_";

    public static final String APP_MASKING_PROMPT = "app_masking_prompt_dialog";

    public static final String CONTACT_SELECT_MASKING_PROMPT = "contact_select_masking_prompt_";

    public static final String LAST_CUST3GNO = "latestCust3gNo";

    private long lastRequestTime;

    /**
     * Created on the first getInstance call. The field is public and non-final, so other code can
     * replace or reset it.
     */
    public static AppSPConfigModule ur = null;

    private String latestCust3gNo;

    private AppSPConfigModule() {
    }

    /**
     * Read from EContactApplication when the singleton is constructed; nothing in this class
     * changes it afterwards.
     */
    private Context context = EContactApplication.getInstance().getApplicationContext();


    public static AppSPConfigModule getInstance() {

        if (ur == null) {
            ur = new AppSPConfigModule();
        }
        return ur;
    }

    /**
     * 清除所有配置
     */
    public void clear() {
        // Removes every key in the file. The cached latestCust3gNo field keeps its old value until
        // load() or setLastCust3gNo runs.
        prepare().clear().commit();
    }

    public boolean fetchBoolean(String key) {
        return fetchBoolean(key, false);
    }

    public boolean fetchBoolean(String key, boolean defValue) {
        return shapre().getBoolean(key, defValue);
    }

    public int fetchInt(String key) {
        return shapre().getInt(key, 0);
    }

    public long fetchLong(String key) {
        return shapre().getLong(key, 0L);
    }

    public String fetchString(String key) {
        // A missing key reads as "" rather than null.
        return shapre().getString(key, "");
    }

    public Set<String> fetchSet(String key) {

        Set<String> result;

        // From API 11, native string sets are used. Older versions store the set as a JSON string,
        // so the two branches read different formats for the same key.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            result = shapre().getStringSet(key, new LinkedHashSet<String>());
        } else {
            String json = shapre().getString(key, null);
            if (json == null) {

                result = new LinkedHashSet<String>();
            } else {
                try {

                    // Malformed JSON goes to the catch block and yields an empty set instead of
                    // throwing.
                    result = new Gson().fromJson(json, new TypeToken<Set<String>>() {
                    }.getType());
                } catch (Exception e) {
                    YZJLog.t(TAG);
                    YZJLog.e(e.getMessage());
                    result = new LinkedHashSet<String>();
                }

            }
        }


        return result;
    }


    public boolean putInt(String key, int value) {
        return prepare().putInt(key, value).commit();
    }

    public boolean putSet(String key, Set<String> set) {

        // This must mirror the version check in fetchSet, or a value written in one format would
        // be read as the other.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            return prepare().putStringSet(key, set).commit();
        } else {

            boolean result = false;

            try {

                String json = new Gson().toJson(set);
                // result stays false if serialization throws or the commit fails.
                result = prepare().putString(key, json).commit();

            } catch (Exception e) {
                YZJLog.t(TAG);
                YZJLog.e(e.getMessage());
            }

            return result;

        }


    }


    public boolean putBoolean(String key, boolean value) {
        return prepare().putBoolean(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prepare().putString(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return prepare().putLong(key, value).commit();
    }


    public String getLastCust3gNo() {

        String result;

        // A cached value counted as blank by StringUtils.isStickBlank triggers load(). If nothing
        // is stored, every call rereads storage and returns "".
        if (!StringUtils.isStickBlank(latestCust3gNo)) {
            result = latestCust3gNo;
        } else {
            load();
            result = latestCust3gNo;
        }

        return result;
    }

    public void setLastCust3gNo(String latestCust3gNo) {
        // The field changes only after the commit succeeds, so memory never holds a number that
        // storage lacks.
        boolean saved = prepare().putString(LAST_CUST3GNO, latestCust3gNo).commit();
        if (saved)
            this.latestCust3gNo = latestCust3gNo;
    }

    /**
     * 设置通讯录页面提示弹窗开关状态
     */
    public void setMaskingPrompt(boolean masking_prompt) {
        // The key is built at call time. If cust3gNo or the person id changes later,
        // isMaskingPrompt reads a different key and sees the default again.
        prepare().putBoolean(getMaskingPromptKey(), masking_prompt).commit();
    }

    /**
     * 获取通讯录页面提示弹窗开关状态
     */
    public boolean isMaskingPrompt() {
        // Returns true when nothing is stored under the current account-and-person key.
        return shapre().getBoolean(getMaskingPromptKey(), true);
    }

    /**
     * 设置应用页面提示弹窗开关状态
     */
    public void setMaskingAppPrompt(boolean masking_prompt) {
        // Unlike the contact, org and select prompts, this uses one fixed key, so a single flag
        // serves every account and person.
        prepare().putBoolean(APP_MASKING_PROMPT, masking_prompt).commit();
    }

    /**
     * 获取应用页面的提示弹窗的开关状态
     */
    public boolean isMaskingAppPrompt() {
        return shapre().getBoolean(APP_MASKING_PROMPT, true);
    }

    /**
     * 设置组织页面提示弹窗开关状态
     */
    public void setOrgMaskingPrompt(boolean masking_prompt) {
        prepare().putBoolean(getOrgMaskingPromptKey(), masking_prompt).commit();
    }

    /**
     * 获取组织页面提示弹窗开关状态
     */
    public boolean isOrgMaskingPrompt() {
        return shapre().getBoolean(getOrgMaskingPromptKey(), true);
    }


    /**
     * 设置人员选择页面提示弹窗开关状态
     */
    public void setColleagueSelMaskingPrompt(boolean masking_prompt) {
        prepare().putBoolean(getContactSelectMaskingPromptKey(), masking_prompt).commit();
    }

    /**
     * 获取人员选择页面提示弹窗开关状态（默认显示）
     */
    public boolean isColleagueSelMaskingPrompt() {
        return shapre().getBoolean(getContactSelectMaskingPromptKey(), true);
    }

    /**
     * 将最近请求时间记录为当前时间
     */
    public void setLastRequestTime() {

        // The time is kept both in the field and in storage under "latestRequestTime"; only the
        // stored copy is read back.
        lastRequestTime = System.currentTimeMillis();

        prepare().putLong("latestRequestTime", lastRequestTime).commit();
    }

    public void setLastRequestTime(long time) {
        // Writes storage only; the lastRequestTime field is left as it was.
        prepare().putLong("latestRequestTime", time).commit();
    }

    public long getLastRequestTime() {
        // Returns 0 if no request time was ever stored.
        return fetchLong("latestRequestTime");
    }


    /**
     * Each call returns a fresh editor, and its changes apply only when that same editor commits.
     */
    private SharedPreferences.Editor prepare() {
        return shapre().edit();
    }


    private SharedPreferences shapre() {
        return context.getSharedPreferences(EMP_SHELL_SP_KEY, Context.MODE_PRIVATE);
    }

    public String getOpenToken() {
        return fetchString("openToken");
    }

    public void setOpenToken(String openToken) {
        putString("openToken", openToken);
    }

    public void load() {
        // Replaces the cached number with the stored one, or with "" if the key is absent.
        latestCust3gNo = shapre().getString(AppSPConfigModule.LAST_CUST3GNO, "");
    }

    private String getMaskingPromptKey() {

        // 联系人id
        String currentPersonId = DfineAction.currentPersonId;

        // Example: cust3gNo "1001" and person id "42" give contact_masking_prompt_1001_42. A null
        // person id is concatenated as "null".
        return CONTACT_MASKING_PROMPT + getLastCust3gNo() + "_" + currentPersonId;
    }

    private String getOrgMaskingPromptKey() {

        // 联系人id
        String currentPersonId = DfineAction.currentPersonId;

        return ORG_MASKING_PROMPT + getLastCust3gNo() + "_" + currentPersonId;
    }

    private String getContactSelectMaskingPromptKey() {

        // 联系人id
        String currentPersonId = DfineAction.currentPersonId;

        return CONTACT_SELECT_MASKING_PROMPT + getLastCust3gNo() + "_" + currentPersonId;
    }

    public String getIgnoreUpgradeVersion(String channel) {
        String schannel;
        // A null channel falls back to "release", giving the key versionCode_release.
        if (channel == null) {
            schannel = "release";
        } else {
            schannel = channel;
        }
        // getInstance() returns this same singleton, so the read goes to the same preferences
        // file.
        return getInstance().fetchString("versionCode_" + schannel);
    }

    public void setIngoreUpgradeVersion(String channel, String versionCode) {
        String schannel;
        if (channel == null) {
            schannel = "release";
        } else {
            schannel = channel;
        }
        getInstance().putString("versionCode_" + schannel, versionCode);
    }

    public String getHasbeenDownloadVersion(String channel) {
        String schannel;
        if (channel == null) {
            schannel = "release";
        } else {
            schannel = channel;
        }
        return getInstance().fetchString("hasdownloadversionCode_" + schannel);
    }

    public void setHasbeenDownloadVersion(String channel, String versionCode) {
        String schannel;
        if (channel == null) {
            schannel = "release";
        } else {
            schannel = channel;
        }

        // Same channel fallback as above, stored under the hasdownloadversionCode_ prefix.
        getInstance().putString("hasdownloadversionCode_" + schannel, versionCode);
    }
}
