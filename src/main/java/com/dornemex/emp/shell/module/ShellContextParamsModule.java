/*
 * A deprecated singleton that holds session and account parameters in memory. Many getters fall
 * back to ShellSPConfigModule when their field is blank, false or 0, and cache the value they
 * find. The setters only update fields and never write to storage. load() reads AppClientID and
 * open_endpoint from the app's manifest meta-data, then creates a per-client directory under
 * Shell.SHELL_APP_DATA_BASE_DIR. A separate map holds ad-hoc local parameters by key, in memory
 * only.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.Shell;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ShellContextParamsModule {


    private String appID;

    private String appDataDir;

    private String curCust3gNo;

    private String releaseHost;

    private String curResolvedUserName;

    private int security;

    private String appClientID;

    /**
     * false means both "off" and "not yet read", so isSsoMode() rereads storage on every call
     * while the value stays false.
     */
    private boolean ssoMode;

    /**
     * Defaults to the application context. initContext or setContext can replace it, and
     * loadAppMetaData uses whichever context is current.
     */
    private Context context = EContactApplication.getInstance().getApplicationContext();

    /**
     * Values are cast on read, so the fetch method used must match the type that putLocalParam
     * stored.
     */
    private Map<String, Object> dynamicParamsMapper = new HashMap<String, Object>();

    /**
     * Created on the first getInstance call; public and non-final like the matching field in
     * AppSPConfigModule.
     */
    public static ShellContextParamsModule ur = null;

    private String openEndPoint;

    private String curInstanceName;
    public String invitation;
    public String wifiAutoEnable;
    public String photoSignEnable;
    public String isInviteApprove;
    public String isDefaultHidePhone;//是否默认屏蔽普通员工电话

    private String orgId;
    private String open_bizId;
    private String open_name;
    private String openId;
    private String userName;

    private String oId;

    private String open_photoUrl;
    private String open_gender;

    private String open_companyName;
    private String openEid;// 企业id
    public String open_wbUserId;//第三方用户wbUserId
    public String open_department;//第三方用户部门
    public String isIntergrationMode;
    public String contactStyle;

    public  String freeCallEnable;
    public  String groupTalk;

    public String getCurResolvedUserName() {

        String result;

        // If the cached name is blank, it is read from ShellSPConfigModule and cached. A blank
        // stored value means storage is read again on each call.
        if (!StringUtils.isStickBlank(curResolvedUserName)) {
            result = curResolvedUserName;
        } else {
            curResolvedUserName = ShellSPConfigModule.getInstance().getCurResolvedUserName();
            result = curResolvedUserName;
        }

        return result;
    }

    public String getCurInstanceName() {

        String result;

        if (!StringUtils.isStickBlank(curInstanceName)) {
            result = curInstanceName;
        } else {
            curInstanceName = ShellSPConfigModule.getInstance().getCurInstanceName();
            result = curInstanceName;
        }

        return result;
    }

    //获取app风格切换标示
    public String getContactStyle() {

        String result;

        if (!StringUtils.isStickBlank(contactStyle)) {
            result = contactStyle;
        } else {
            contactStyle = ShellSPConfigModule.getInstance().getContactStyle();
            result = contactStyle;
        }

        return result;
    }
    //设置app风格切换标示
    public void setContactStyle(String contactStyle) {
        // Changes only the field. getContactStyle returns this value while it is non-blank, and
        // storage is not updated.
        this.contactStyle = contactStyle;
    }

    //获取免费电话开关
    public String getFreeCallEnable() {

        String result;

        if (!StringUtils.isStickBlank(freeCallEnable)) {
            result = freeCallEnable;
        } else {
            freeCallEnable = ShellSPConfigModule.getInstance().getFreeCallEnable();
            result = freeCallEnable;
        }

        return result;
    }
    //设置是否开启组对讲
    public void setGroupTalk(String groupTalk) {
        // There is no getter for groupTalk here; callers read the public field.
        this.groupTalk = groupTalk;
    }

    public void setFreeCallEnable(String freeCallEnable) {
        this.freeCallEnable = freeCallEnable;
    }

    private ShellContextParamsModule() {

    }


    public void putLocalParam(String key, Object value) {
        dynamicParamsMapper.put(key, value);
    }

    public String fetchLocalString(String key) {
        String result;
        Object obj = dynamicParamsMapper.get(key);
        if (obj == null) {
            result = null;
        } else {
            // Throws ClassCastException if the value under key is not a String.
            result = (String) obj;
        }
        return result;
    }


    public int fecthLocalInt(String key) {
        int result;
        Object obj = dynamicParamsMapper.get(key);
        if (obj == null) {
            result = 0;
        } else {
            // The unboxing cast throws if the value is not an Integer. A missing key returns 0,
            // which cannot be told apart from a stored 0.
            result = (Integer) obj;
        }
        return result;
    }

    public static ShellContextParamsModule getInstance() {
        if (ur == null) {
            ur = new ShellContextParamsModule();
        }
        return ur;
    }

    public ShellContextParamsModule initContext(Context context) {
        // Returns this so calls can be chained, as in initContext(ctx).load().
        this.context = context;
        return this;
    }


    public String getOpenEndPoint() {
        return openEndPoint;
    }

    public void setOpenEndPoint(String openEndPoint) {
        this.openEndPoint = openEndPoint;
    }


    public boolean load() {

        boolean result;

        // Meta-data must be read first, because the directory path is built from appClientID.
        boolean loadOk = loadAppMetaData();

        if (!loadOk) {
            result = false;
        } else {
            // Example: with AppClientID 10201, this becomes the cache directory plus
            // /kd_emp/10201.
            appDataDir = savePath() + File.separator + appClientID;
            File appDataDirFile = new File(appDataDir);
            if (!appDataDirFile.exists()) {
                appDataDirFile.mkdirs();
            }
            result = true;
        }

        return result;
    }

    public String savePath() {

        // Returns the base path that Shell computed once at class load.
        String result = "" + Shell.SHELL_APP_DATA_BASE_DIR;

        return result;
    }


    public boolean loadAppMetaData() {
        boolean result;
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf turns a missing AppClientID into the text "null", which then ends up
            // in the directory path that load() builds.
            setAppClientID(String.valueOf(info.metaData.get("AppClientID")));
            setOpenEndPoint(info.metaData.getString("open_endpoint"));
            // The open endpoint and the release host are both taken from the same open_endpoint
            // entry.
            setReleaseHost(info.metaData.getString("open_endpoint"));
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On failure, appClientID and both endpoint fields keep their previous values, and
            // load() skips creating the directory.
            result = false;
        }
        return result;
    }

    public void setReleaseHost(String releaseHost) {
        this.releaseHost = releaseHost;
    }

    public String getReleaseHost() {
        return releaseHost;
    }

    public boolean isSsoMode() {

        boolean result;

        if (ssoMode) {
            result = ssoMode;
        } else {
            ssoMode = ShellSPConfigModule.getInstance().getSSOMode();
            result = ssoMode;
        }

        return result;
    }

    public void setSsoMode(boolean ssoMode) {
        this.ssoMode = ssoMode;
    }

    public int getSecurity() {
        int result;
        // 0 counts as "not yet read", so a stored 0 causes a storage read on every call.
        if (security != 0) {
            result = security;
        } else {
            security = ShellSPConfigModule.getInstance().getSecurity();
            result = security;
        }
        return result;
    }


    public String getAppDataDir() {
        // Stays null until load() succeeds.
        return appDataDir;
    }

    public void setAppClientID(String appClientID) {
        this.appClientID = appClientID;
    }

    public String getAppID() {

        String result;

        if (!StringUtils.isStickBlank(appID)) {
            result = appID;
        } else {
            // The same lazy fallback: a blank field is filled from ShellSPConfigModule and cached.
            appID = ShellSPConfigModule.getInstance().getAppID();
            result = appID;
        }

        return result;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }


    public String getCurCust3gNo() {
        String result;

        if (!StringUtils.isStickBlank(curCust3gNo)) {
            result = curCust3gNo;
        } else {
            curCust3gNo = ShellSPConfigModule.getInstance().getCust3gNo();
            result = curCust3gNo;
        }

        return result;
    }

    /**
     * Has the same effect as setCurCust3gNo; both write curCust3gNo.
     */
    public void setCurCustNo(String curCustNo) {
        curCust3gNo = curCustNo;
    }


    public void setCurCust3gNo(String curCust3gNo) {
        this.curCust3gNo = curCust3gNo;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public String getOpenEid() {
        return openEid;
    }

    public void setOpenEid(String openEid) {
        this.openEid = openEid;
    }


    public String getInvitation() {

        String result;

        if (!StringUtils.isStickBlank(invitation)) {
            result = invitation;
        } else {
            // A non-blank invitation set through setInvitation takes precedence, and storage is
            // consulted only while the field is blank.
            invitation = ShellSPConfigModule.getInstance().getInvitation();
            result = invitation;
        }

        return result;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public  void  setWifiAutoEnable(String  wifiAutoEnable){

        this.wifiAutoEnable = wifiAutoEnable;

    }

    public  String  getWifiAutoEnable(){

        String result;

        if (!StringUtils.isStickBlank(wifiAutoEnable)) {
            result = wifiAutoEnable;
        } else {
            // A blank value is reloaded from ShellSPConfigModule. A value set through
            // setWifiAutoEnable is returned as is and is not persisted.
            wifiAutoEnable = ShellSPConfigModule.getInstance().getWifiAutoEnable();
            result = wifiAutoEnable;
        }

        return  result;
    }


    /**
     * photoSignEnable, isInviteApprove and isDefaultHidePhone have no lazy getter. Their public
     * fields stay null until set.
     */
    public  void setPhotoSignEnable( String photoSignEnable ){
        this.photoSignEnable = photoSignEnable ;
    }

    public  void setIsInviteApprove(String isInviteApprove){
        this.isInviteApprove =  isInviteApprove ;
    }


    public void setIsDefaultHidePhone(String  isDefaultHidePhone){
        this.isDefaultHidePhone =  isDefaultHidePhone ;
    }



    public String getIsIntergrationMode() {

        String result;

        if (!StringUtils.isStickBlank(isIntergrationMode)) {
            result = isIntergrationMode;
        } else {
            // Lazily filled from storage like the other flags. setIsIntergrationMode overrides it
            // in memory only.
            isIntergrationMode = ShellSPConfigModule.getInstance().getIsIntergrationMode();
            result = isIntergrationMode;
        }

        return result;
    }

    public void setIsIntergrationMode(String isIntergrationMode) {
        this.isIntergrationMode = isIntergrationMode;
    }

    public String getOrgId() {
        // orgId, openId, oId, userName and the open_* fields have no storage fallback, so each
        // reads null until its setter is called.
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }


    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }


    public String getOpen_bizId() {
        return open_bizId;
    }

    public void setOpen_bizId(String open_bizId) {
        this.open_bizId = open_bizId;
    }

    public String getOpen_name() {
        return open_name;
    }

    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }


    public String getOpen_photoUrl() {
        return open_photoUrl;
    }

    public void setOpen_photoUrl(String open_photoUrl) {
        this.open_photoUrl = open_photoUrl;
    }

    public String getOpen_gender() {
        return open_gender;
    }

    public void setOpen_gender(String open_gender) {
        this.open_gender = open_gender;
    }

    public String getOpen_companyName() {
        return open_companyName;
    }

    public void setOpen_companyName(String open_companyName) {
        this.open_companyName = open_companyName;
    }

    public void setOpen_wbUserId(String open_wbUserId) {
        // The field is public and has no getter; callers read it directly.
        this.open_wbUserId = open_wbUserId;
    }

}
