/*
 * Keeps the signed-in user's profile in one shared instance and backs every field with the
 * AppSPConfigModule key-value store. get() refills the instance from the store whenever its id is
 * blank, so after resetMe() the next get() reloads the saved values. parse() fills the instance
 * from a server JSON reply, saves it through put(), and writes the public-account and contact
 * arrays to GZIP files that getPublicAccounts() reads back later. The two
 * checkUpdateMeByUpdateUserInfos overloads apply sync updates only when the id matches, then save
 * and broadcast. The remaining helpers compare ids, companies and departments against the stored
 * profile and open a public-account chat.
 */
package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.BaiduPushUtils;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.YZJLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends HeaderController.Header; photoId, photoUrl and logoBitmap, which are used below but not
 * declared here, come from that superclass.
 */
public class Me extends HeaderController.Header {

    private static final long serialVersionUID = 1L;

    // 用户微博userId
    public String userId;

    /**
     * get() fills this from the store and falls back to openId when the stored value is blank.
     */
    public String oId;

    public String userName;

    // 姓名
    public String name;

    // 工号
    public String gNo;

    // 部门
    public String department;

    // 手机号
    public String defaultPhone;

    // 职位
    public String jobTitle;

    // 公共帐号
    private List<PublicAccount> pubAccount;

    // 通讯录
    private List<Contact> contacts;

    //0为普通成员，1为管理员
    public int isAdmin;

    // 当前用户的邮箱
    public String email;

    // 当前用户的所有邮箱
    public String allEmail;

    //昵称
    public String petName;

    // 性别
    public int gender;

    //工作状态
    public String workStatus;

    /**
     * put() only writes this key when the value is non-null, so a null birthday keeps the
     * previously saved one.
     */
    public String birthday;

    // 按授权方式登陆是，opendId=userId
    public String openId;

    // 组织架构ID
    public String orgId;

    /**
     * Main identity. A blank value makes get() reload every field from the store, and the update
     * methods only apply changes when an incoming id equals this.
     */
    public String id;

    public String open_bizId;

    public String open_companyName;

    // 企业ID
    public String open_eid;

    public String open_name;

    public String open_photoUrl;

    /**
     * Kept as a string, unlike the int gender field, because it is stored and read with putString
     * and fetchString.
     */
    public String open_gender;

    public boolean hasOpened;

    public String subType;

    /**
     * Shared instance that get() returns. It starts empty, so the first get() loads it from the
     * store.
     */
    private static Me ref = new Me();


    /**
     * Swaps in a fresh empty instance. Its id is blank, so the next get() reloads from the store,
     * and the cached public-account and contact lists are dropped.
     */
    public static void resetMe() {
        ref = new Me();
    }

    /**
     * Uses getUserId(), so the suffix may be added to the stored weibo id or to openId when userId
     * is blank.
     */
    public String getExtId() {
        String userId = getUserId();
        return getExtId(userId);
    }

    /**
     * Returns null for a blank userId. Otherwise it appends OUTER_ENDING; for example "u1" becomes
     * "u1" followed by that suffix.
     */
    public static String getExtId(String userId) {
        String extId = null;
        if (!StringUtils.isBlank(userId)) {
            extId = userId + MelvenixConfiguration.OUTER_ENDING;
        }
        return extId;
    }

    /**
     * An organizer id carrying the OUTER_ENDING suffix gets the suffixed extId back. Any other
     * value, null included, gets the plain id of this instance.
     */
    public String getIdByCallOrganizer(String cOrgnaier) {
        String id = null;
        if (cOrgnaier != null && cOrgnaier.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            id = getExtId();
        } else {
            id = this.id;
        }
        return id;
    }

    /**
     * Builds a new PersonDetail from the shared instance rather than from this. It fixes hasOpened
     * at 1 and status at 3 for every call.
     */
    public PersonDetail getMe() {

        Me myBean = Me.get();
        PersonDetail me = new PersonDetail();
        me.id = myBean.id;
        me.name = myBean.name;
        me.userName = myBean.userName;
        me.photoId = myBean.photoId;
        me.photoUrl = myBean.photoUrl;
        me.hasOpened = 1;
        me.logoBitmap = myBean.logoBitmap;
        me.status = 3;
        me.gender = myBean.gender;
        me.defaultPhone = myBean.defaultPhone;
        me.oid = myBean.oId;
        me.defaultPhone = myBean.defaultPhone;
        return me;
    }

    /**
     * Ids ending in OUTER_ENDING are compared only with the suffixed extId. Other ids match either
     * id or userId. For example, with id "p1" and userId "u1", both "p1" and "u1" return true, and
     * null always returns false.
     */
    public boolean isCurrentMe(String id) {
        boolean result = false;

        if (id != null) {
            if (id.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                result = id.equals(Me.get().getExtId());
            } else {
                if (id.equals(Me.get().id) || id.equals(Me.get().getUserId())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Lazily fills userId, first from UserPrefs.getWbUserId() and then from openId, and caches the
     * result in the field. If all three are blank, the blank value is returned and the lookup runs
     * again on the next call.
     */
    public String getUserId() {
        if (StringUtils.isBlank(userId)) {
            userId = UserPrefs.getWbUserId();
            if (StringUtils.isBlank(userId)) {
                userId = openId;
            }
        }
        return userId;
    }

    /**
     * Reloads only when ref.id is blank, so a value saved through putPhotoUrl or putGender is not
     * seen in memory until the instance is reset.
     */
    public static Me get() {
        if (StringUtils.isBlank(ref.id)) {
            ref.id = AppSPConfigModule.getInstance().fetchString(KEY_ME_ID);
            ref.userId = AppSPConfigModule.getInstance().fetchString(KEY_ME_USERID);
            ref.name = AppSPConfigModule.getInstance().fetchString(KEY_ME_NAME);
            ref.userName = AppSPConfigModule.getInstance().fetchString(KEY_ME_USERNAME);
            ref.petName = AppSPConfigModule.getInstance().fetchString(KEY_ME_PETNAME);
            ref.photoId = AppSPConfigModule.getInstance().fetchString(KEY_ME_PHOTOID);
            ref.photoUrl = AppSPConfigModule.getInstance().fetchString(KEY_ME_PHOTOURL);
            ref.department = AppSPConfigModule.getInstance().fetchString(KEY_ME_DEPARTMENT);
            ref.defaultPhone = AppSPConfigModule.getInstance().fetchString(KEY_ME_DEFAULTPHONE);
            ref.jobTitle = AppSPConfigModule.getInstance().fetchString(KEY_ME_JOBTITLE);
            ref.email = AppSPConfigModule.getInstance().fetchString(KEY_ME_EMAIL);
            ref.allEmail = AppSPConfigModule.getInstance().fetchString(KEY_ME_ALLEMAIL);
            ref.isAdmin = AppSPConfigModule.getInstance().fetchInt(KEY_ME_ISADMIN);
            ref.gender = AppSPConfigModule.getInstance().fetchInt(KEY_ME_GENDER);

            ref.openId = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_ID);
            ref.orgId = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_ORGID);
            ref.oId = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_OID);
            // oId falls back to openId so that callers of oId still get an identifier when none
            // was saved.
            if (StringUtils.isBlank(ref.oId))
                ref.oId = ref.openId;
            ref.open_eid = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_EID);
            ref.open_bizId = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_BIZID);
            ref.open_name = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_NAME);
            ref.open_photoUrl = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_PHOTOURL);
            ref.open_gender = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_GENDER);
            ref.open_companyName = AppSPConfigModule.getInstance().fetchString(KEY_OPEN_COMPANYNAME);
            ref.birthday = AppSPConfigModule.getInstance().fetchString(KEY_ME_BIRTHDAY);
            ref.workStatus = AppSPConfigModule.getInstance().fetchString(KEY_CURRENT_WORKSTATUS);
            YZJLog.i("me.get", "ref.email:" + ref.email);
        }
        return ref;
    }


    /**
     * Writes to the shared instance rather than this, ignores values without text, and does not
     * persist the change to the store.
     */
    public void setOrgId(String orgId) {
        if (com.melvenix.android.util.StringUtils.hasText(orgId))
            ref.orgId = orgId;
    }


    /**
     * Updates memory and the store together, so get() after a reset gives back the same status.
     */
    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
        AppSPConfigModule.getInstance().putString(KEY_CURRENT_WORKSTATUS, workStatus);
    }

    /**
     * Reads the work status from the local person database record for the given id. It returns
     * null when the id is blank or no record exists.
     */
    private static String getWorkStatus(String mId) {
        String result = null;
        if (!StringUtils.isStickBlank(mId)) {
            PersonDetail currentMe = XTPersonDataHelper.getInstance().getPersonDetail(mId);
            if (currentMe != null) {
                result = currentMe.workStatus;
            }
        }
        return result;
    }


    /**
     * Saved at once so the value survives resetMe() and the reload done by get().
     */
    public void setDepartment(String department) {
        this.department = department;
        AppSPConfigModule.getInstance().putString(KEY_ME_DEPARTMENT, department);
    }

    /**
     * Unlike put(), this writes the key even when birthday is null.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
        AppSPConfigModule.getInstance().putString(KEY_ME_BIRTHDAY, birthday);
    }

    /**
     * Returns the cached list when one is present. With a null context it returns a new empty list
     * and does not cache it. Otherwise it caches an empty list before reading, so a missing or
     * unreadable PublicAccount.dat leaves a cached list holding whatever parsed before the
     * failure, and later calls do not read the file again.
     */
    public static List<PublicAccount> getPublicAccounts(Context ctx) {
        Me me = Me.get();
        if (me.pubAccount != null) {
            return me.pubAccount;
        }
        if (ctx == null) {
            return new LinkedList<PublicAccount>();
        }

        GZIPInputStream gis = null;
        try {
            me.pubAccount = new LinkedList<PublicAccount>();
            gis = new GZIPInputStream(ctx.openFileInput("PublicAccount.dat"));
            String json = IOUtils.toString(gis, "UTF-8");
            JSONArray items = new JSONArray(json);
            for (int i = 0, len = items.length(); i < len; i++) {
                PublicAccount p = PublicAccount.parse(items.getJSONObject(i));
                me.pubAccount.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(gis);
        }

        return me.pubAccount;
    }

    /**
     * Persists only; the in-memory photoUrl of the shared instance is left as it was.
     */
    public static void putPhotoUrl(String photoUrl) {
        AppSPConfigModule.getInstance().putString(KEY_ME_PHOTOURL, photoUrl);
    }

    /**
     * Persists only; the in-memory gender is not changed.
     */
    public static void putGender(int gender) {
        AppSPConfigModule.getInstance().putInt(KEY_ME_GENDER, gender);
    }

    // key name
    public static final String KEY_OPEN_ORGID = "open_orgId";

    /**
     * Together with the other open_* keys, this is written by putOpenInfo() and read by get().
     */
    public static final String KEY_OPEN_EID = "open_eid";

    public static final String KEY_OPEN_BIZID = "open_bizId";

    public static final String KEY_OPEN_NAME = "open_name";

    public static final String KEY_OPEN_PHOTOURL = "open_photoUrl";

    public static final String KEY_OPEN_OID = "open_oId";

    public static final String KEY_OPEN_GENDER = "open_gender";

    public static final String KEY_OPEN_ID = "xt_openId";

    public static final String KEY_OPEN_COMPANYNAME = "open_companyname";

    public static final String KEY_ME_ID = "xt_me_id";

    public static final String KEY_ME_NAME = "xt_me_name";

    public static final String KEY_ME_USERNAME = "xt_me_user_name";

    public static final String KEY_ME_USERID = "xt_me_userId";

    public static final String KEY_ME_PETNAME = "xt_me_petName";

    public static final String KEY_ME_PHOTOID = "xt_me_photoId";

    public static final String KEY_ME_PHOTOURL = "xt_me_photoUrl";

    public static final String KEY_ME_DEPARTMENT = "xt_me_department";

    public static final String KEY_ME_DEFAULTPHONE = "xt_me_defaultPhone";

    public static final String KEY_ME_JOBTITLE = "xt_me_jobTitle";

    public static final String KEY_ME_EMAIL = "xt_me_email";

    public static final String KEY_ME_ALLEMAIL = "xt_me_allEmail";

    public static final String KEY_ME_ISADMIN = "xt_me_isAdmin";

    public static final String KEY_ME_GENDER = "xt_me_gender";

    public static final String KEY_ME_BIRTHDAY = "xt_me_birthday";

    // 当前用户的工作状态
    public static final String KEY_CURRENT_WORKSTATUS = "CurrentWorkStatus";

    // IM发送广播
    public static final String ACTION_ADMIN_CHANGED = "com.melvenix.action.me.admin_changed";


    /**
     * Writes the organization and open-account fields, and also the user name, which put() writes
     * as well.
     */
    public static void putOpenInfo(Me me) {
        AppSPConfigModule.getInstance().putString(KEY_OPEN_ORGID, me.orgId);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_EID, me.open_eid);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_BIZID, me.open_bizId);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_NAME, me.open_name);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_PHOTOURL, me.open_photoUrl);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_GENDER, me.open_gender);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_ID, me.openId);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_OID, me.oId);
        AppSPConfigModule.getInstance().putString(KEY_OPEN_COMPANYNAME, me.open_companyName);
        AppSPConfigModule.getInstance().putString(KEY_ME_USERNAME, me.userName);
    }

    /**
     * Saves the profile fields that get() reads back. The open_* fields are saved only by
     * putOpenInfo().
     */
    public static void put(Me me) {
        AppSPConfigModule.getInstance().putString(KEY_ME_ID, me.id);
        AppSPConfigModule.getInstance().putString(KEY_ME_USERID, me.userId);
        AppSPConfigModule.getInstance().putString(KEY_ME_NAME, me.name);
        AppSPConfigModule.getInstance().putString(KEY_ME_USERNAME, me.userName);
        AppSPConfigModule.getInstance().putString(KEY_ME_PETNAME, me.petName);
        AppSPConfigModule.getInstance().putString(KEY_ME_PHOTOID, me.photoId);
        AppSPConfigModule.getInstance().putString(KEY_ME_PHOTOURL, me.photoUrl);
        AppSPConfigModule.getInstance().putString(KEY_ME_DEPARTMENT, me.department);
        AppSPConfigModule.getInstance().putString(KEY_ME_DEFAULTPHONE, me.defaultPhone);
        AppSPConfigModule.getInstance().putString(KEY_ME_JOBTITLE, me.jobTitle);
        AppSPConfigModule.getInstance().putString(KEY_ME_EMAIL, me.email);
        AppSPConfigModule.getInstance().putString(KEY_ME_ALLEMAIL, me.allEmail);
        AppSPConfigModule.getInstance().putInt(KEY_ME_ISADMIN, me.isAdmin);
        AppSPConfigModule.getInstance().putInt(KEY_ME_GENDER, me.gender);
        if (me.birthday != null) {
            AppSPConfigModule.getInstance().putString(KEY_ME_BIRTHDAY, me.birthday);
        }
        YZJLog.i("me.put", "ref.email:" + me.email);
    }

    /**
     * Fills the shared instance from a reply holding "orgTree", "user" and "pubAccount". Fields
     * are assigned before the arrays are fetched, so a missing array leaves memory partly updated
     * while the outer catch skips put() and both file writes.
     */
    public static void parse(Context ctx, JSONObject obj) {
        try {
            boolean hasOrgTree = Response.getBoolean(obj, "orgTree");
            Cache.saveHasOrgTree(hasOrgTree);

            JSONObject json = obj.getJSONObject("user");
            Me me = ref;
            me.id = Response.getString(json, "id");
            me.photoUrl = Response.getString(json, "photoUrl");
            // photoId is derived as the MD5 of photoUrl, or set to an empty string when the URL is
            // blank.
            me.photoId = StringUtils.isStickBlank(me.photoUrl) ? "" : MD5.toMD5(me.photoUrl);
            me.name = Response.getString(json, "name");
            me.petName = Response.getString(json, "petName");
            me.department = Response.getString(json, "department");
            me.defaultPhone = Response.getString(json, "defaultPhone");
            me.jobTitle = Response.getString(json, "jobTitle");
            me.email = Response.getString(json, "defaultEmail");
            me.isAdmin = Response.getInt(json, "isAdmin");

            // gNo is not assigned anywhere in this method, so this branch only runs with a value
            // that was already on the shared instance.
            if (!StringUtils.isStickBlank(me.gNo)) {// 如果工号不为空，并且PUSH设置没有标签
                if (!BaiduPushUtils.hasTag(ctx)) {
                    Cache.cacheLast3GNo(me.gNo);
                    try {
                        List<String> tags = new ArrayList<String>();
                        tags.add(me.gNo);
                    } catch (Exception e) {
                    }
                }
            }

            // New lists replace any cached ones, so getPublicAccounts() returns this parsed list
            // instead of reading the file.
            me.pubAccount = new LinkedList<PublicAccount>();
            me.contacts = new LinkedList<Contact>();
            JSONArray pubAccount = obj.getJSONObject("pubAccount").getJSONArray("list");
            JSONArray contacts = json.getJSONArray("contact");
            for (int i = 0, len = pubAccount.length(); i < len; i++) {
                PublicAccount p = PublicAccount.parse(pubAccount.getJSONObject(i));
                me.pubAccount.add(p);
            }
            // The email set from "defaultEmail" above is discarded here, so only contacts of type
            // 3 decide email and allEmail.
            me.email = null;
            me.allEmail = null;
            for (int i = 0, len = contacts.length(); i < len; i++) {
                Contact contact = Contact.parse(contacts.getJSONObject(i));
                if (contact.getType() == 3) {
                    if (contact.getValue() != null && contact.getValue().contains("@company.example")) {
                        me.email = contact.getValue();
                    }
                    if (me.allEmail == null) {
                        me.allEmail = contact.getValue();
                        if (me.email == null) {
                            me.email = contact.getValue();
                        }
                    } else {
                        me.allEmail = me.allEmail + "," + contact.getValue();
                    }
                }
                me.contacts.add(contact);
            }

            YZJLog.i("allEmail", "allEmail:" + me.allEmail);
            // Work status comes from the local person record, not from the reply.
            me.workStatus = getWorkStatus(me.id);
            // put() runs before the files are written, so the profile is saved even when both file
            // writes fail.
            put(me);

            // Stores the raw JSON array so getPublicAccounts can parse it again.
            // Context.MODE_PRIVATE overwrites the file. If this write fails, the method
            // returns and Contact.dat is not written.
            GZIPOutputStream publicAccountOut = null;
            try {
                publicAccountOut = new GZIPOutputStream(ctx.openFileOutput("PublicAccount.dat", Context.MODE_PRIVATE));
                publicAccountOut.write(pubAccount.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                IOUtils.closeQuietly(publicAccountOut);
            }
            GZIPOutputStream contactOut = null;

            try {
                // A failure here is only logged; the profile and PublicAccount.dat are already
                // written.
                contactOut = new GZIPOutputStream(ctx.openFileOutput("Contact.dat", Context.MODE_PRIVATE));
                contactOut.write(contacts.toString().getBytes("UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(contactOut);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否是Admin用户(0为普通成员，1为管理员)
    public boolean isAdmin() {
        return isAdmin == 1;
    }

    /**
     * Ignores null objects and objects whose id is not the current user's. optString gives an
     * empty string for a missing key and optInt gives 0, so absent fields overwrite stored ones
     * with empty values.
     */
    public static void checkUpdateMeByUpdateUserInfos(JSONObject obj) {

        if (obj == null) return;

        Me me = Me.get();
        String id = obj.optString("id");
        if (id == null || !id.equals(me.id))
            return;

        YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.update_own_info) + id);
        me.jobTitle = obj.optString("jobTitle");
        me.department = obj.optString("department");
        me.isAdmin = obj.optInt("isAdmin");
        me.photoUrl = obj.optString("photoUrl");
        me.name = obj.optString("name");
        me.userName = obj.optString("userName");

        // 记得要将其放回到xml文件中。
        putOpenInfo(me);
        // Both writes are needed: userName is saved by putOpenInfo() and by put(), while the other
        // changed fields are saved only by put().
        put(me);

        // Broadcast after saving, so receivers that call get() see the new values.
        MelvenixApplication.getContext().sendBroadcast(new Intent(ACTION_ADMIN_CHANGED));
    }

    /**
     * Same flow as the JSON overload, except that gender is copied and userName is not.
     */
    public static void checkUpdateMeByUpdateUserInfos(SynPerson obj) {
        Me me = Me.get();
        String id = obj.id;
        if (id == null || !id.equals(me.id))
            return;
        YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.update_own_info) + id);

        me.jobTitle = obj.jobTitle;
        me.department = obj.department;
        me.isAdmin = obj.isAdmin;
        me.photoUrl = obj.photoUrl;
        me.name = obj.name;

        me.gender = obj.gender;

        // 记得要将其放回到xml文件中。
        putOpenInfo(me);
        put(me);

        MelvenixApplication.getContext().sendBroadcast(new Intent(ACTION_ADMIN_CHANGED));
    }

    public static boolean isKingdeeCompany() {
        return true;
    }

    /**
     * True only when the stored open_eid equals the fixed literal. Calling equals on the literal
     * makes a null eid return false.
     */
    public static boolean isOnlyKingdee() {
        String eid = Me.get().open_eid;

        return "10109".equals(eid);
    }


    /**
     * Needs both the shell flag set to "1" and a non-empty default phone.
     */
    public static boolean isFreeCallEnable() {
        return "1".equals(ShellContextParamsModule.getInstance().getFreeCallEnable())
                && !TextUtils.isEmpty(Me.get().defaultPhone);
    }

    /**
     * False when the person or their eid is null. Otherwise it compares with the open_eid of the
     * shared instance.
     */
    public static boolean isInSameCurrentCompany(PersonDetail cp) {
        return cp == null || cp.eid == null ? false : cp.eid.equals(Me.get().open_eid);
    }

    public String getCurrentCompanyName() {
        return open_companyName;
    }

    /**
     * Saves before updating memory so the value survives a reset.
     */
    public void setCurrentCompanyName(String companyName) {
        AppSPConfigModule.getInstance().putString(KEY_OPEN_COMPANYNAME, companyName);
        this.open_companyName = companyName;
    }

    /**
     * Compares against the shared instance's department, not this one's. It is false when either
     * side is null.
     */
    public boolean isSameDepartment(PersonDetail p) {
        return p == null || Me.get().department == null ? false : Me.get().department.equals(p.department);

    }

    /**
     * When the list is already loaded, the matching account is found synchronously. Otherwise the
     * accounts are loaded on a background task, and nothing opens if none matches.
     */
    public void openCustService(Context c) {
        if (pubAccount != null && !pubAccount.isEmpty()) {
            for (PublicAccount item : pubAccount) {
                if (item.getPublicId().equalsIgnoreCase("XT-10000")) {
                    informationFeedBack(c, item);
                    break;
                }
            }
        } else {
            // The weak reference lets a closed screen's context be collected while the task runs;
            // the task stops when the context is gone.
            final WeakReference<Context> contextReference = new WeakReference<Context>(c);
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                private List<PublicAccount> pubs;

                @Override
                public void run(Object obj) throws AbsException {
                    if (contextReference == null || contextReference.get() == null) {
                        return;
                    }
                    pubs = Me.getPublicAccounts(contextReference.get());
                }

                @Override
                public void fail(Object obj, AbsException e) {

                }

                @Override
                public void success(Object obj) {
                    // Stores the loaded list on this instance, so the next call takes the
                    // synchronous path. pubs stays null if run returned early, and the method then
                    // just returns.
                    pubAccount = pubs;
                    if (pubAccount == null || pubAccount.isEmpty()) {
                        return;
                    } else {
                        for (PublicAccount item : pubAccount) {
                            if (item.getPublicId().equalsIgnoreCase("XT-10000")) {
                                if (contextReference == null || contextReference.get() == null) {
                                    return;
                                }
                                Me.informationFeedBack(contextReference.get(), item);
                                break;
                            }
                        }
                    }
                }
            });


        }
    }

    /**
     * Non-members are sent to ChatActivity with the account as header and the input shown. Members
     * go to the public-account chat screen instead.
     */
    private static void informationFeedBack(Context c, PublicAccount item) {
        if (!item.isInMember(Me.get().id)) {
            Intent intent = new Intent();
            intent.setClass(c, ChatActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatActivity in the task, so repeated
            // calls do not stack duplicate screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("header", item);
            intent.putExtra("title", item.getName());
            intent.putExtra("extra_show_input", true);
            intent.putExtra("userId", item.getPublicId());
            c.startActivity(intent);
        } else {
            ActivityIntentTools.gotoPublicAccountChatActivity(c, item.getName(), item.getPublicId());
        }

    }

}
