package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import android.util.LruCache;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 所有被缓存的数据统一管理器
 */
public class Cache {

    public static final boolean CACHE_ENABLED = true; //是否打开缓存功能

    public static final String CACHE_T9_DATA_VERSIOIN = "cache_t9_data_version"; // t9数据版本号

    public static final String CACHE_DB_VERSIOIN = "cache_db_version"; //本地数据库版本号

    /**
     * This key and LAST_LOGIN_USER_NAME are read and written through AppSPConfigModule without a
     * 3G number, unlike most keys below, which are scoped to the current account's 3G number.
     */
    public static final String LAST_3G_NO = "last_3g_no";

    public static final String LAST_LOGIN_USER_NAME = "last_login_user_name";

    /**
     * Stored per account; clearGroupLastFetchTime writes an empty string here instead of removing
     * the entry.
     */
    public static final String GROUP_LAST_FETCH_TIME = "group_last_fetch_time";
    public static final String LAST_CAMERA_IMGFILENAME = "last_camera_imgfilename"; //记录用户在聊天界面选择拍照或者从相册选择图片时候，保存图片的文件名
    public static final String LAST_UPDATE_PERSON_INFO_TIME = "last_update_person_info_time"; //上次更新用户通讯录的时间
    public static final String LAST_UPDATE_PERSON_INFO_UPDATETIME = "last_update_person_info_updatetime"; //上次更新用户通讯录时，完整通讯录的更新时间
    public static final String QUICK_SEND_IMG = "quick_send_img"; //是否快捷发送图片

    public static final String CACHE_PUBLIC_ACCOUNT_UNREADCOUNT ="cache_public_account_unreadcount";//公众号未读数目

    public static final String ENABLE_PHONE_RECEIVER = "enable_phone_receiver";//是否启用切换扬声器关闭的设置

    public static final String HAS_ORG_TREE = "has_org_tree";//是否有组织架构树

    public static final String ENABLE_SHOWICON_STATUS = "enable_showicon_status";//是否在通知栏显示icon
    
    public static final String ENABLE_GESTURE_STATUS = "enable_GESTURE_status";//手势密码
    
    public static final String ENABLE_SHOWICON_DESKTOP ="enable_showicon_desktop";//是否在桌面快捷方式显示icon

    public static final String USE_HEADPHONE = "use_headphone";//是否使用耳机

    public static final String ENABLE_SHOW_PUSHDIALOG = "enable_show_pushdialog";//是否显示推送消息弹窗

    public static final String ENABLE_JOIN_DEPT = "enable_join_dept";//是否允许部门成员加入部门对话

    public static final String ENABLE_ALLOW_NOT_ADMIN_INVITED = "enable_allow_not_admin_invited";//是否允许非管理员邀请加入

    /**
     * Used only as the limit for external contacts in getRecentContractList; the internal recent
     * query has its own limit of 50 written into its SQL.
     */
    private static final int RECENT_LIMIT = 50;//最近联系人

    public static final String ENABLE_AUTO_UPLOAD_SCRRENSHOT= "enable_auto_upload_scrrenshot";

    public static final String ENABLE_AUTO_UPLOAD_SCRRENSHOT_TIP ="enable_auto_upload_scrrenshot_tip";

    /**
     * In SQL, AND binds tighter than OR, so the 'XT-10000' row is returned whatever its status or
     * sync flag. Every other row needs bit 0 of status set, sychFlag 1 and an id matching neither
     * pattern. In LIKE the underscore matches any single character, so 'XT_%' also excludes ids
     * such as 'XT-...'; 'XT-10000' comes back only through the OR branch.
     */
    private static final String SQL_PERSON_ALL = "SELECT * FROM PersonCacheItem where personId = 'XT-10000' or ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY pinyin";

    /**
     * Unlike the other queries, this one has no EXT_ filter, so external ids are kept; it needs a
     * non-null lastUseTime and returns at most the 50 most recently used rows, newest first.
     */
    private static final String SQL_PERSON_ALL_INCLUDE_EXT = "SELECT p.* FROM PersonCacheItem p where p.personId not like 'XT_%' and ((p.status)&1)==1 and p.sychFlag=1 and p.lastUseTime is not null ORDER BY p.lastUseTime DESC limit 50";

    /**
     * At most the 30 most recently used internal contacts that have status bit 0 set and sychFlag
     * 1; rows with a null lastUseTime are left out.
     */
    private static final String SQL_PERSON_COMMON = "SELECT p.* FROM PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and ((p.status)&1)==1 and p.sychFlag=1 and p.lastUseTime is not null ORDER BY p.lastUseTime DESC limit 30";

    /**
     * Also needs bit 2 of status: status 5 (binary 101) passes both tests, since 5&1 is 1 and
     * (5>>2)&1 is 1, while status 1 fails the second test. Results are sorted by name, not pinyin.
     */
    private static final String SQL_PERSON_FAVORITE = "SELECT p.* FROM PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and ((p.status)&1)==1 and ((p.status>>2)&1)==1 and p.sychFlag=1 ORDER BY p.name";

    /**
     * department = '' matches only an empty string; a NULL department does not compare equal, so
     * such rows are not returned.
     */
    private static final String SQL_PERSON_NO_DEPT = "SELECT * FROM PersonCacheItem where department = '' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY pinyin";

    /**
     * LruCache counts entries by default, so this holds up to 2000 PersonDetail objects and evicts
     * the least recently used one. It is static and shared by getPerson and updatePersonCache.
     */
    private static LruCache<String,PersonDetail> t9PersonCache = new LruCache<String, PersonDetail>(2000);//t9缓存，用于在搜索人物的时候节省下流程时间

    /**
     * Captured once when the class loads, but getCurCust3gNo() is called on it each time, so
     * per-account keys follow whichever account is current at the moment of the call.
     */
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    /**
     * 缓存上次登录用户名
     * @param user
     */
    public static void cacheLastLoginUserName(String user){
        AppSPConfigModule.getInstance().putString(LAST_LOGIN_USER_NAME, user);
    }

    /**
     * 缓存上次登录的3g号
     * @param cust3gNo
     */
    public static void cacheLast3GNo(String cust3gNo){
        AppSPConfigModule.getInstance().putString(LAST_3G_NO, cust3gNo);
    }

    /**
     *  缓存上次更新用户信息的时间
     */
    public static void cacheLastUpdatePersonInfoTime(long updateTime)
    {
        // The long is stored as a decimal string; getLastUpdatePersonInfoTime parses it back.
        ShellSPConfigModule.getInstance().putString(shellContext.getCurCust3gNo(), LAST_UPDATE_PERSON_INFO_TIME, updateTime + "");
    }

    /**
     * 获取上次更新用户信息的时间
     * @return
     */
    public static long getLastUpdatePersonInfoTime()
    {
        String v = ShellSPConfigModule.getInstance().fetchString(shellContext.getCurCust3gNo(), LAST_UPDATE_PERSON_INFO_TIME);
        // Falls back to 0 when the value is missing, blank or not a number: "12345" gives 12345,
        // while "12a" throws inside the try, the exception is swallowed, and 0 is returned.
        long re = 0;
        if(!StringUtils.isBlank(v))
        {
            try{
                re = Long.parseLong(v);
            }catch(Exception e){
            }
        }
        return re;
    }

    /**
     * 缓存上次完整更新用户通讯录中 用户信息更新时间
     */
    public static void cacheLastUpdatePersonInfoUpdateTime(String updatetime)
    {
        ShellSPConfigModule.getInstance().putString(shellContext.getCurCust3gNo(), LAST_UPDATE_PERSON_INFO_UPDATETIME, updatetime);
    }

    /**
     * 获取上次完整更新用户通讯录中 用户信息更新时间
     * @return
     */
    public static String getLastUpdatePersonInfoUpdateTime()
    {
        return ShellSPConfigModule.getInstance().fetchString(shellContext.getCurCust3gNo(), LAST_UPDATE_PERSON_INFO_UPDATETIME);
    }


    /**
     * 缓存一条消息到本地缓存中
     * @param groupId
     * @param msg
     */
    public static void cacheMessage(final String groupId, final RecMessageItem msg){
        cacheMessage(groupId, msg, true);
    }
    public static void cacheMessage(final String groupId, final RecMessageItem msg, boolean isSync) {
        MsgCacheItem.insertOrUpdate(groupId, msg, isSync);
        if("XT-10001".equals(msg.fromUserId)){
            TodoMsgStatusCacheItem.insertOrUpdate(groupId, msg, true);
        }
    }

    public static void cacheAfterSend(final String groupId, final RecMessageItem msg,boolean isSync) {
        MsgCacheItem.cacheAfterSend(groupId, msg, isSync);
        if("XT-10001".equals(msg.fromUserId)){
            TodoMsgStatusCacheItem.insertOrUpdate(groupId, msg, true);
        }
    }

    public static void cacheMessages(final String groupId, final String lastUpdateTime,
                                     final List<RecMessageItem> all) {
        // An empty publicId makes the four-argument overload record the last-update time through
        // GroupCacheItem, not PublicGroupCacheItem.
        cacheMessages("", groupId, lastUpdateTime, all);
    }


    public static  void cacheMessages(final String publicId,final String groupId, final String lastUpdateTime,
                                final List<RecMessageItem> all) {
        // All inserts for the batch run inside one transaction, and the finally block ends it
        // whether the loop finishes, returns early or throws.
        StoreManager.getInstance().getDb().beginTransaction();
        try {
            for(RecMessageItem msg : all){
                // Checked before every message. If insertEnable is false partway through, the
                // return skips setTransactionSuccessful, so endTransaction closes the transaction
                // without marking it successful, and the last-update time below is never written.
                if(!DfineAction.insertEnable){
                    return;
                }
                cacheMessage(groupId, msg);
            }
            StoreManager.getInstance().getDb().setTransactionSuccessful();
        } finally {
            StoreManager.getInstance().getDb().endTransaction();
        }
        // The time is written only when it is not blank, and only after the transaction has ended.
        // A blank publicId sends it to GroupCacheItem; any other value sends it to
        // PublicGroupCacheItem.
        if(!StringUtils.isBlank(lastUpdateTime)){
            if(StringUtils.isBlank(publicId))
            {
                GroupCacheItem.updateLastUpdateTime(groupId, lastUpdateTime);
            } else{
                PublicGroupCacheItem.updateLastUpdateTime(groupId, lastUpdateTime);
            }

        }
    }

    /**
     * 缓存最新一条消息，用户在转组列表页加速显示最新消息
     * @param recItem
     */
    public static void saveLastGroupItem(String publicId,String groupId, RecMessageItem recItem) {
        // A null item or an empty group id ends the call without writing anything.
        if (recItem == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // showType stays 0 for ordinary groups and becomes 3 when a publicId is given; both values
        // go to the helper's constructor together with publicId.
        int showType = 0;
        if(!TextUtils.isEmpty(publicId)){
            showType = 3;
        }
        XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(),showType,publicId);
        mtMessageDataHelper.UpdateLastMsg(groupId, recItem);
    }

    public static void clearGroupLastFetchTime()
    {
        // Writes an empty string instead of removing the entry, so getGroupLastFetchTime then
        // returns "" for this account.
        ShellSPConfigModule.getInstance().putString(ShellContextParamsModule.getInstance().getCurCust3gNo(), GROUP_LAST_FETCH_TIME, "");
    }

    /**
     * 删除一条消息
     * @param groupId
     * @param msg
     */
    public static void deleteMessage(final String groupId, final RecMessageItem msg) {
        MsgCacheItem.delete(groupId, msg);
    }

    /**
     * 清空消息缓存
     */
    public static void clearMsgCacheItem()
    {
        MsgCacheItem.clearMessage();
    }

    /**
     * 获取缓存t9数据版本号
     * @return
     */
    public static int getCacheT9DataVersion(){
        return ShellSPConfigModule.getInstance().fectchInt(shellContext.getCurCust3gNo(), CACHE_T9_DATA_VERSIOIN);
    }

    /**
     * Counts rows with hasOpened >= 0 whose ids match neither 'EXT_%' nor 'XT_%', where the
     * underscore matches any single character. Returns 0 when the count cannot be read, because
     * any exception is caught and only printed.
     */
    public static int getAllPersonSize(){
        int rtn = 0;
        Cursor cursor = null;

        try
        {
            cursor = PersonalDatabase.getDB().rawQuery("SELECT count(1) c FROM PersonCacheItem p " +
                    "where p.personId not like 'EXT_%'" +
                    " and p.personId not like 'XT_%' and p.hasOpened>=0", null);
            // A count(1) query always yields exactly one row, so moveToFirst lands on it and
            // column c holds the total.
            cursor.moveToFirst();
            int numRows = cursor.getCount();
            if(numRows>0){
                rtn =  cursor.getInt(cursor.getColumnIndex("c"));
                cursor.moveToNext();
            }
            YZJLog.i("person count", rtn + "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null&&!cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * 获取所有订阅号列表
     * @param subscribe ：0 订阅号，1 服务号
     * @return
     */
    public static List<PersonDetail> getSubscriptionAccountList(int subscribe) {

        // A LinkedList is returned in the SQL's name order; idset holds the database row ids
        // already added.
        List<PersonDetail> rtn = new LinkedList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;

        try
        {
            // subscribe is bound as a string argument. When it is 1, the SQL also requires
            // canUnsubscribe=1. In 'XT-%' the hyphen is literal, so only ids that start with
            // exactly "XT-" match.
            cursor = PersonalDatabase.getDB().rawQuery("SELECT * FROM PersonCacheItem where  personId like 'XT-%' and subscribe=? "
                    + (subscribe == 1 ? "and canUnsubscribe=1 " : "") + "ORDER BY " + "name", new String[] { subscribe + "" });

            // The row-id column name comes from the database helper; its value is the key used to
            // skip duplicate rows.
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB().getIdColumnName());
            PersonDetail personDetail = null;

            while (cursor.moveToNext())
            {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                // The current user's own id is never listed as an account.
                if (personId.equals(Me.get().id))
                {
                    continue;
                }
                if (idset.contains(id))
                {
                    continue;
                }

                personDetail = new PersonDetail();
                personDetail.id = cursor.getString(cursor.getColumnIndex("personId"));
                personDetail.name = cursor.getString(cursor.getColumnIndex("name"));
                personDetail.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
                personDetail.photoId = cursor.getString(cursor.getColumnIndex("photoId"));
                personDetail.hasOpened = cursor.getInt(cursor.getColumnIndex("hasOpened"));
                personDetail.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));
                personDetail.reply = cursor.getInt(cursor.getColumnIndex("reply"));
                personDetail.manager = cursor.getInt(cursor.getColumnIndex("manager"));
                personDetail.canUnsubscribe = cursor.getInt(cursor.getColumnIndex("canUnsubscribe"));
                personDetail.note = cursor.getString(cursor.getColumnIndex("note"));
                personDetail.menuStr = cursor.getString(cursor.getColumnIndex("menu"));
                try
                {
                    // A null or empty menu string leaves the menu list untouched. Parse errors are
                    // swallowed, so the account is still added with whatever items were parsed
                    // before the failure.
                    if (personDetail.menuStr != null && !"".equals(personDetail.menuStr))
                    {
                        JSONArray jsonArr = new JSONArray(personDetail.menuStr);
                        for (int k = 0; k < jsonArr.length(); k++)
                        {
                            personDetail.menu.add(XtMenu.parse(jsonArr.getJSONObject(k)));
                        }
                    }
                }
                catch (Exception e)
                {
                }

                // The id is recorded only after the whole PersonDetail is built, just before it is
                // appended.
                idset.add(id);
                rtn.add(personDetail);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null&&!cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * 获取所有常联系人（不包含外部联系人）
     * 
     * @return
     */
    public static List<PersonDetail> getCommonNewPerson(boolean includeYzjGroup) {

        // Result order is the 'XT-10000' row first (when requested and present), then up to 30
        // recent internal contacts, newest first. Every entry gets identity_postion "3" and stort
        // "a".
        List<PersonDetail> rtn = new ArrayList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        // A separate query is needed, because SQL_PERSON_COMMON's 'XT_%' filter never returns the
        // 'XT-10000' row.
        if (includeYzjGroup) {
            try {
                cursor = PersonalDatabase.getDB().rawQuery("SELECT p.* FROM PersonCacheItem p where p.personId='XT-10000'", null);

                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(PersonalDatabase.getDB().getIdColumnName()));
                    String personId = cursor.getString(cursor.getColumnIndex("personId"));
                    // idset is still empty at this point, so only the self check can skip the row;
                    // the empty branches simply add nothing.
                    if (personId.equals(Me.get().id)) {
                    } else if (idset.contains(id)) {

                    } else {
                        personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);
                        personDetail.identity_postion = "3";
                        personDetail.stort = "a";
                        idset.add(id);
                        rtn.add(personDetail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        try {
            cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_COMMON, null);
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            int personId_index = cursor.getColumnIndex("personId");

            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(personId_index);
                // 'XT-10000' is skipped in this pass, so it appears at most once even when the
                // first query added it. Empty branches fall through to the end of the iteration
                // without adding.
                if ("XT-10000".equals(personId)) {
                } else if (personId.equals(Me.get().id)) {
                } else if (idset.contains(id)) {
                    continue;
                } else {
                    personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                    personDetail.identity_postion = "3";
                    personDetail.stort = "a";
                    idset.add(id);
                    rtn.add(personDetail);
                }
            }
        } catch (Exception e) {
            // An exception ends reading early, and the partial list is returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * 获取所有常联系人，同getCommonNewPerson()，只是加入了自己
     * 
     * @return
     */
    public static List<PersonDetail> getCommonNewPersonWithMyself(
            boolean includeYzjGroup) {
        // Builds the same list as getCommonNewPerson, then appends the current user's own
        // PersonDetail at the very end.
        List<PersonDetail> rtn = new ArrayList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;
        int id_index;

            if (includeYzjGroup) {
                try {
                    cursor = PersonalDatabase
                            .getDB()
                            .rawQuery(
                                    "SELECT p.* FROM PersonCacheItem p where p.personId='XT-10000'",
                                    null);

                    id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                            .getIdColumnName());

                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(id_index);
                        String personId = cursor.getString(cursor
                                .getColumnIndex("personId"));
                        if (personId.equals(Me.get().id)) {
                        } else if (idset.contains(id)) {

                        } else {
                            personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);
                            personDetail.identity_postion = "3";
                            personDetail.stort = "a";
                            idset.add(id);
                            rtn.add(personDetail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            try {
                cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_COMMON,
                        null);
                id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                        .getIdColumnName());

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(id_index);
                    String personId = cursor.getString(cursor
                            .getColumnIndex("personId"));
                    // The checks run in a different order from getCommonNewPerson but give the
                    // same result: 'XT-10000', repeated row ids and the user's own row are all
                    // skipped.
                    if ("XT-10000".equals(personId)) {
                    } else if (idset.contains(id)) {} else if (Me.get().id.equals(personId)) {
                    } else {
                        personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);
                        personDetail.identity_postion = "3";
                        personDetail.stort = "a";
                        idset.add(id);
                        rtn.add(personDetail);
                    }
                }

                // 加入自己
                PersonDetail meDetail = Me.get().getMe();
                // The current user is added exactly once here, since their own row was skipped
                // above; this object does not get identity_postion or stort set. Because this sits
                // inside the try, an exception in the loop also skips adding it.
                if(meDetail!=null){
                    rtn.add(meDetail);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return rtn;
    }


    /**
     * 获取所有收藏联系人（不包含外部联系人）
     * 
     * @return
     */
    public static List<PersonDetail> getFavoriteNewPerson() {

        // Favourites are rows with status bit 2 set, ordered by name. Each one is tagged
        // identity_postion "2" and stort "*", instead of the "3"/"a" used for common contacts.
        List<PersonDetail> rtn = new LinkedList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        try {
            cursor = PersonalDatabase.getDB().rawQuery(
                    SQL_PERSON_FAVORITE,
                    null);

            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor
                        .getColumnIndex("personId"));

                // The SQL already leaves out 'XT_%' ids, and this check also keeps 'XT-10000' out.
                if ("XT-10000".equals(personId)) {
                    continue;
                }
                if (personId.equals(Me.get().id)) {
                    continue;
                }
                if (idset.contains(id)) {
                    continue;
                }

                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                personDetail.identity_postion = "2";
                personDetail.stort = "*";
                idset.add(id);

                rtn.add(personDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * 获取最近联系人 (最近使用的放在列表头部)
     * @param isSearchExtFriend 是否搜索外部联系人
     * @param isContainMe 是否包含自己
     * @return
     */
    public static List<PersonDetail> getRecentContractList(boolean isSearchExtFriend,boolean isContainMe) {
	
	
        // Internal rows and external contacts are collected separately and merged later; idset
        // only removes duplicate row ids within the internal query.
        List<PersonDetail> innerPersonList = new ArrayList<PersonDetail>();
        List<PersonDetail> extPersonList = new ArrayList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        //1.查询内部联系人
        try {
        	
            // This query keeps EXT_ ids, so up to 50 recently used rows, internal or external,
            // come back newest first.
            cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_ALL_INCLUDE_EXT,
                    null);
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor
                        .getColumnIndex("personId"));
                // 判断是否存在id,是否包含自己,是否XT-10000
                if (idset.contains(id)) {
                    continue;
                } else if (!isContainMe && TextUtils.equals(Me.get().id, personId)) {
                    continue;
                }
                if("XT-10000".equals(personId)){
                	continue;
                }
                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                idset.add(id);
                innerPersonList.add(personDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        //2.查询外部联系人
        if (isSearchExtFriend && MelvenixApplication.getContext()!=null) {
            List<PersonDetail> allPersonList=XTPersonDataHelper.getInstance().getRecentExtFriend(RECENT_LIMIT);
            if(allPersonList!=null) {
                extPersonList.addAll(allPersonList);
            }
        }

        //3.外部联系人和内部联系人合并
        List<PersonDetail>  resultList = mergeAndDistinctListKeepLeft(innerPersonList,extPersonList);
        if(resultList!=null  && resultList.size()>0){
                // The merged list is re-sorted by lastUseTime: comparing rhs to lhs reverses the
                // natural order, so larger values come first. Collections.sort is stable, so equal
                // times keep their merge order.
                Collections.sort(resultList, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    return rhs.lastUseTime.compareTo(lhs.lastUseTime);
                }
            });
        }
        return resultList;
    }

    /**合并两个List<> Person 并按wbUserId去重
     * 保留左边的全部数据，右边与左边wbUserId相同或wbUserId为空的数据丢弃
     * @param ll 左边的列表
     * @param rl 右边的列表
     * @return
     */
    public static List<PersonDetail> mergeAndDistinctListKeepLeft(List<PersonDetail> ll,List<PersonDetail> rl){

        //合并并去重
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        // result starts with every left entry, including left entries with a blank wbUserId and
        // any duplicates inside the left list.
        result.addAll(ll);

        // Each right entry is checked only against the left list, not against earlier right
        // entries. Example: ll = [A w1, B blank] and rl = [C w1, D blank, E w2, F w2] gives [A, B,
        // E, F]. C matches A, D is blank, and E and F are both kept. This costs one scan of ll for
        // each entry of rl.
        for (PersonDetail rPersonDetail:rl) {
            if (StringUtils.isStickBlank(rPersonDetail.wbUserId)) {
                continue;
            }
            boolean isDistinct = true;
            for (PersonDetail lPersonDetail:ll) {
                if (StringUtils.isStickBlank(lPersonDetail.wbUserId)){
                    continue;
                }

                if (rPersonDetail.wbUserId.equals(lPersonDetail.wbUserId)) {
                    isDistinct = false;
                    break;
                }
            }
            if (isDistinct) {
                result.add(rPersonDetail);
            }
        }

        return result;
    }


    /**
     * Keeps the user's own row in the list.
     */
    public static List<PersonDetail> getRecentContractList(boolean isSearchExtFriend) {
        return getRecentContractList(isSearchExtFriend,true);
    }

    /**
     * 获取所有人员列表。 联系人主页和新建群时点击+号都使用。 新建群列表包含自己
     * 
     * @param params
     *            == "contact_main"表示联系人主页调用。 == "contact_select"表示新建群时点击+号调用
     * @return
     */
    public static List<PersonDetail> getAllPersonListWithMyself(String params) {
        // params must be exactly "contact_main" or "contact_select"; any other value, null
        // included, skips every row and returns an empty list. "contact_main" keeps every row,
        // including 'XT-10000' (which SQL_PERSON_ALL returns through its OR branch) and the user's
        // own row. "contact_select" drops only 'XT-10000'.
        List<PersonDetail> rtn = new LinkedList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        try {
            cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_ALL, null);
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor
                        .getColumnIndex("personId"));
                if (idset.contains(id)) {
                    continue;
                } else if ("contact_main".equals(params)) {} else if ("contact_select".equals(params)) {
                    if ("XT-10000".equals(personId)) {
                        continue;
                    }
                } else {
                    continue;
                }

                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                idset.add(id);
                rtn.add(personDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * 无分部的人
     * @param params 
     * @return
     */
	public static List<PersonDetail> getNoDeptPersonListWithMyself(String params) 
	{
		// Uses the same params filter as getAllPersonListWithMyself, applied to people with an
		// empty department; unknown params again give an empty list.
		List<PersonDetail> rtn = new LinkedList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        try {
            cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_NO_DEPT, null);
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor
                        .getColumnIndex("personId"));
                if (idset.contains(id)) {
                    continue;
                } else if ("contact_main".equals(params)) {} else if ("contact_select".equals(params)) {
                    if ("XT-10000".equals(personId)) {
                        continue;
                    }
                } else {
                    continue;
                }

                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                idset.add(id);
                rtn.add(personDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return rtn;
	}
    /**
     * 获取所有人列表。 联系人主页和新建群时点击+号都使用。 新建群时不包含自己
     * 
     * @param params
     *            == "contact_main"表示联系人主页调用。 == "contact_select"表示新建群时点击+号调用
     * @return
     */
    public static List<PersonDetail> getAllPersonList(String params) {
        // Same query and params rule as getAllPersonListWithMyself, but "contact_select" drops the
        // user's own row as well as 'XT-10000'. "contact_main" still keeps both.
        List<PersonDetail> rtn = new LinkedList<PersonDetail>();
        Set<Integer> idset = new HashSet<Integer>();
        Cursor cursor = null;
        PersonDetail personDetail;

        try {
            cursor = PersonalDatabase.getDB().rawQuery(SQL_PERSON_ALL, null);
            int id_index = cursor.getColumnIndex(PersonalDatabase.getDB()
                    .getIdColumnName());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String personId = cursor.getString(cursor
                        .getColumnIndex("personId"));
                if (idset.contains(id)) {
                    continue;
                } else if ("contact_main".equals(params)) {} else if ("contact_select".equals(params)) {
                    if ("XT-10000".equals(personId)) {
                        continue;
                    } else if (Me.get().id.equals(personId)) {
                        continue;
                    }
                } else {
                    continue;
                }

                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(cursor);

                idset.add(id);
                rtn.add(personDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * Takes the account's 3G number explicitly, unlike most readers here, which use the current
     * account.
     */
    public static String getGroupLastFetchTime(String cust3gNo) {
        return ShellSPConfigModule.getInstance().fetchString(cust3gNo, GROUP_LAST_FETCH_TIME);
    }

    /**
     * 获取最后按得摄像头图片名称
     * @return
     */
    public static String getLastCameraImgFileName() {
        return ShellSPConfigModule.getInstance().fetchString(shellContext.getCurCust3gNo(),
                LAST_CAMERA_IMGFILENAME);
    }

    /**
     * 获取上次登录用户名
     * @return
     */
    public static String getLastLoginUserName(){
        return AppSPConfigModule.getInstance().fetchString(LAST_LOGIN_USER_NAME);
    }

    /**
     * 获取上次登录的3g号
     * @return
     */
    public static String getLast3GNo(){
        return AppSPConfigModule.getInstance().fetchString(LAST_3G_NO);
    }

    /**
     * 查人
     * @param id
     * @return
     */
    public static PersonDetail getPerson(int id){

        // The map is created again with room for only 20 entries if the field is null.
        if(t9PersonCache==null){
            t9PersonCache = new LruCache<String,PersonDetail>(20);
        }
        // The lookup key is the row id written as a decimal string.
        String sid = id+"";

        PersonDetail person = t9PersonCache.get(sid);
        if(person==null){
            person = XTPersonDataHelper.getInstance().getPersonDetail(id);
            // Only non-null results are cached, so a person who does not exist is queried from the
            // database again on every call.
            if(person!=null){
                t9PersonCache.put(person.id, person);
            }
        }
        // pinyin is normalised to "" when null, and pinyins is built by splitting on single
        // spaces: "zhang san" gives ["zhang", "san"], and "" gives [""]. The cached object itself
        // is changed, so later cache hits reuse these values.
        if(person!=null){
            if(person.pinyin==null){
                person.pinyin = "";
            }
            if(person.pinyins==null){
                person.pinyins = person.pinyin.split(" ");
            }
        }
        return person;
    }

    public static PersonDetail getPersonDetail(String personID)
    {
        return XTPersonDataHelper.getInstance().getPersonDetail(personID);
    }

    public static PersonDetail getPersonDetailByOpenId(String oid){
        return XTPersonDataHelper.getInstance().getPersonDetailByOpenId(oid);

    }

    public static PersonDetail getPersonByWbUserId(String wbUserId){
        return XTPersonDataHelper.getInstance().getPersonByWbUserId(wbUserId);
    }

    /**判断id 是外部联系人（以OUTER_ENDING结尾）还是内部联系人
     * @param  id
     * @return
     */
    public static PersonDetail getExtOrPerson(String id) {
        PersonDetail person = null;
        // A null id throws here. String.replace removes every occurrence of OUTER_ENDING, not just
        // the trailing one, before the wbUserId lookup.
        if (id.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            person = getPersonByWbUserId(id.replace(MelvenixConfiguration.OUTER_ENDING,""));
        }

        // Falls back to a lookup by the full original id, both for ids without the suffix and when
        // no wbUserId match was found.
        if (person == null) {
            person = getPersonDetail(id);
        }
        return person;

    }
    
    public static String getQuickSendImgPath()
    {
    	return ShellSPConfigModule.getInstance().fetchString(shellContext.getCurCust3gNo(), QUICK_SEND_IMG);
    }

    public static String getSingleGroupid(String personid){
        return GroupCacheItem.getSingleGroupId(personid);
    }

    public static String getUpdateLastUpdateTime(String groupId){
        // A blank group id returns null without touching the database.
        return StringUtils.isStickBlank(groupId) ? null : GroupCacheItem.getUpdateLastUpdateTime(groupId);
    }

    public static String getNewestMsgIdInGroup(String groupId){
        return GroupCacheItem.getUpdateLastUpdateTime(groupId);
    }

    /**
     * 是否开启电话扬声器切换开关
     * @return
     */
    public static boolean isEnablePhotoReceiver()
    {
        // Per-account flag, read with true as its fallback. Among the getters below, the desktop
        // icon, push dialog and join-department flags also use true; the status icon, gesture,
        // headphone, non-admin invite and person count flags use false.
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(),ENABLE_PHONE_RECEIVER, true);
    }

    /**
     * 是否开启notification上显示icon
     * @return
     */
    public static boolean isEnableShowIconStatus()
    {
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_SHOWICON_STATUS, false);
    }
    
    /**
     * 是否开启手势密码
     * @return
     */
    public static boolean isEnableGestureStatus()
    {
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_GESTURE_STATUS, false);
    }

    /**
     * 是否开启桌面显示icon
     * @return
     */
    public static boolean isEnableShowIconDeskTop()
    {
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_SHOWICON_DESKTOP, true);
    }

    /**
     * 是否开启耳机判断
     * @return
     */
    public static boolean isUseHeadPhone()
    {
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), USE_HEADPHONE, false);
    }

    /**
     * 是否显示推送消息弹窗
     * @return
     */
    public static boolean isEnablePushDialogShow()
    {
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_SHOW_PUSHDIALOG, true);
    }

    /**
     * 是否允许部门成员加入部门对话
     * @return true 允许，false 不允许
     */
    public static boolean isEnableJoinDept(){
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_JOIN_DEPT, true);
    }

    /**
     * 是否允许非管理员邀请入群
     * @return
     */
    public static boolean isEnableAllowNotAdminJoin(){
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), ENABLE_ALLOW_NOT_ADMIN_INVITED, false);
    }
    
    public static boolean isShowNavorgPersonCount() {
        // The key is an inline literal shared with setIsShowNavorgPersonCount, so both must keep
        // the same text.
        return ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), "isShowNavorgPersonCount", false);
    }
    
    public static void setIsShowNavorgPersonCount(boolean isShow){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "isShowNavorgPersonCount", isShow);
    }
    /**
     * 根据群id，加载群信息
     */
    public static Group loadGroup(String groupID)
    {
        // An empty person id makes the group id the only lookup criterion; loadParticipantGroup
        // does the reverse.
        return GroupCacheItem.loadGroup(groupID, "");
    }

    /**
     * 根据群参与人，加载群
     * @param personId
     * @return
     */
    public static Group loadParticipantGroup(String personId){
        return GroupCacheItem.loadGroup("", personId);
    }

    /**
     * 获取群列表信息
     * @param includeExtGroup  是否包含外部群
     * @return
     */
    public static List<Group> loadGroupsType(boolean includeExtGroup)
    {
        return GroupCacheItem.loadGroups(includeExtGroup);
    }

    public static List<Group> loadGroupsTypeHasLimit(boolean includeExtGroup,int limit)
    {
        return GroupCacheItem.loadGroupsHasLimit(includeExtGroup,limit);
    }

    /**
     * 从消息缓存中加载缓存消息
     * @param groupId
     * @param filter
     * @return
     */
    public static List<RecMessageItem> loadMsgFromCache(String groupId,String filter){
        return MsgCacheItem.loadMsgFromCache(groupId, filter);
    }

    /**
     * 从消息缓存中加载缓存消息
     * @param groupId
     * @param filter
     * @return
     */
    public static List<RecMessageItem> loadMsgFromCache2(String groupId,String filter){
    	// Passes "" as the third argument to the message cache; the overload below also forwards
    	// isSync.
    	return MsgCacheItem.loadMsgFromCache2(groupId, filter, "");
    }

    /**
     * 从消息缓存中加载缓存消息
     * @param groupId
     * @return
     */
    public static List<RecMessageItem> loadMsgFromCache2(String groupId,String filter, boolean isSync){
        return MsgCacheItem.loadMsgFromCache2(groupId, filter, "", isSync);
    }

    /**
     * 从消息缓存中加载缓存消息
     * @param groupId
     * @param filter
     * @return
     */
    public static List<RecMessageItem> loadTodoMsgFromCache(String groupId,String filter){
        return TodoMsgStatusCacheItem.loadMsgFromCache(groupId, filter, "desc");
    }


    /**
     * 按消息类型加载缓存消息
     * @param msgType
     * @param groupid
     * @return
     */
    public static List<RecMessageItem> loadMsgFromCacheByMsgType(String[] msgType,String groupid){
        return MsgCacheItem.loadMsgFromCacheByMsgType(msgType, groupid);
    }

    public static List<RecMessageItem>  queryAllMsg(String groupid){
        return MsgCacheItem.queryAllMsg(groupid);
    }

    public static List<RecMessageItem>  queryMsgByContentKey(String key,String groupid){
        return MsgCacheItem.queryMsgByContentKey(key, groupid);
    }
    /**
     * 缓存t9数据版本号
     * @param t9DataVersiion
     */
    public static void saveCacheT9DataVersion(int t9DataVersiion){
        // Per-account value, read back by getCacheT9DataVersion.
        ShellSPConfigModule.getInstance().putInt(shellContext.getCurCust3gNo(),CACHE_T9_DATA_VERSIOIN, t9DataVersiion);
    }

    /**
     * 缓存是否启用电话扬声器切换开关
     * @param state
     */
    public static void saveEnablePhotoReceiver(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(),ENABLE_PHONE_RECEIVER,state);
    }

    /**
     * 缓存是否启用notification中使用icon图标
     * @param state
     */
    public static void saveEnableShowIconStatus(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(),ENABLE_SHOWICON_STATUS,state);
    }

    /**
     * 缓存是否启用桌面显示icon
     * @param state
     */
    public static void saveEnableShowIconDeskTop(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(),ENABLE_SHOWICON_DESKTOP,state);
    }

    /**
     * 缓存是否显示推送弹窗的设置
     * @param state
     */
    public static void saveEnableShowPushDialog(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(),ENABLE_SHOW_PUSHDIALOG,state);
    }

    /**
     * 缓存是否允许非管理员邀请
     * @param state
     */
    public static void saveEnableAllowNotAdminJoin(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), ENABLE_ALLOW_NOT_ADMIN_INVITED, state);
    }


    /**
     * 缓存是否允许部门成员加入部门对话
     * @param state true 允许，false 不允许
     */
    public static void saveEnableJoinDept(boolean state){
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), ENABLE_JOIN_DEPT, state);
    }
    /**
     * 缓存是否有组织结构树
     * @param state
     */
    public static void saveHasOrgTree(boolean state){
        // Written to the app-wide store, not the per-account one.
        AppSPConfigModule.getInstance().putBoolean(HAS_ORG_TREE, state);
    }

    public static void saveGroupLastFetchTime(String time)
    {
        // Saves under the current account, then copies the same time into the exit-groups update
        // time if that value is still empty, so the first save sets both values.
        saveGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo(),
                time);
        // 退出群组的更新时间尚未记录时，以本次时间为准
        if(TextUtils.isEmpty(UserPrefs.getExitGroupsLastUpdateTime())) {
            UserPrefs.setExitGroupsLastUpdateTime(time);
        }
    }

    public static void saveGroupLastFetchTime(String cust3gNo, String time)
    {
        // This overload writes only the fetch time and never seeds the exit-groups time.
        ShellSPConfigModule.getInstance().putString(cust3gNo, GROUP_LAST_FETCH_TIME, time);
    }
    /**
     * 存储最新摄像头图片名
     * @param cameraImgFileName
     */
    public static void saveLastCameraImgFileName(String cameraImgFileName)
    {
        ShellSPConfigModule.getInstance().putString(shellContext.getCurCust3gNo(), LAST_CAMERA_IMGFILENAME, cameraImgFileName);
    }

    /**
     * 更新一条缓存中的personDetail
     * @param person
     */
    public static void updatePersonCache(PersonDetail person){
        // A null person is ignored. Otherwise the in-memory entry under person.id is removed first
        // so the map no longer holds the old object, then the row is written through the helper
        // with false as its second argument.
        if(person!=null){
            if(t9PersonCache==null){
                t9PersonCache = new LruCache<String,PersonDetail>(20);
            }
            t9PersonCache.remove(person.id);
            XTPersonDataHelper.getInstance().update(person, false);
        }
    }

    /**
     * 更新一条group图片视频个数
     * @param groupID
     */
    public static void updateVdCount(String groupID)
    {
        // Counts the group's unread items in the message cache, then stores that number on the
        // group row; the two steps are separate calls with no transaction around them.
        int vdCount = MsgCacheItem.getUnreadVdCount(groupID);
        GroupCacheItem.updateVdCount(groupID, vdCount);
    }

    // 检查是否只有一个人
    public static boolean checkOnly1Person(){
        // Delegates with 2 as the argument.
        return  XTPersonDataHelper.getInstance().isTooLowPerson(2);
    }

    /**
     * 通过groupid  来拿到这个群聊的成员  选人选定 包含自己
     * @param groupId
     */
    public static List<PersonDetail> getSelectedPersonDetailsByGroupid(String groupId){
        // Returns null for a blank group id or an unknown group, and an empty list when the group
        // has no participants. The list holds the group's own participant objects, and each has
        // isShowInSelectViewBottm set to false on the way in.
        List<PersonDetail> personDetailsSelect = null;
        if (!com.melvenix.android.util.StringUtils.isBlank(groupId)) {
            Group group = loadGroup(groupId);
            if (group != null) {
                personDetailsSelect = new ArrayList<PersonDetail>();
                for (int i = 0; i < group.paticipant.size(); i++) {
                    group.paticipant.get(i).isShowInSelectViewBottm = false;
                    personDetailsSelect.add(group.paticipant.get(i));
                }
            }
        }
        return personDetailsSelect;
    }

    /**
     * 获取置顶聊天群
     * @return
     */
    public static Group loadTopGroup(){
        Group group = null;
        // Returns null when no top public id is stored.
        if(!TextUtils.isEmpty(TeamPrefs.getTopPublicId())) {
            List<String> personIds = new ArrayList<String>();
            personIds.add(TeamPrefs.getTopPublicId());
             // Only the first group id returned for that person is loaded; a null or empty result
             // leaves the group null.
             List<String> groupIds = XTParticipantDataHelper.queryGroupIdByPersonIds(personIds);
            if(groupIds!=null && !groupIds.isEmpty()){
                group = Cache.loadGroup(groupIds.get(0));
            }
        }

        return group;
    }

}
