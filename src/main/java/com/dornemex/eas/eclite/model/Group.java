/*
 * Describes one chat conversation: its id, type, status bit flags, unread counters, last message,
 * draft and managers. fromCursor fills a Group from a database row. The is... methods decode
 * groupType, status and notifyType, and getSinglePerson and isGroupManagerIsMe consult the current
 * user and the person store. managerIds is raw text that may hold a single id or a JSON array;
 * managerList is its parsed form, filled by fromCursor or lazily by isManager. A static LRU cache
 * keyed by groupId holds up to 200 groups.
 */
package com.dornemex.eas.eclite.model;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.GroupUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 群组基本信息 包括群名称,群类型,群ID,成员ID,管理员ID,扩展标识等
 *
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;
    
    //单人聊天
    public static final int SINGLE_GROUP = 1;
    //多人聊天
    public static final int MULTI_GROUP = 2;
    //公共账号(只显示组织号)
    public static final int PUBLIC_GROUP = 3;
    //公共账号(显示多成员)
    public static final int PUBLIC_MULTI_GROUP = 4;
    //公共账号(接收群组文件)
    public static final int FILE_GROUP = 5;
    //消息通知类账号
    public static final int MESSAGE_NOTICE_GROUP = 6;
    //单向类账号
    public static final int NO_INTERACTION_GROUP = 7;
    //待处理
    public static final int TODO_MSG_GROUP_TYPE = 8;
    /**
     * Type codes 100 and 101 lie outside the chat types 1 to 8, so isPublicAccount is false for
     * them.
     */
    public static final int RELATION_COMPANY_TYPE = 100;

    public static final String PERSON_ID_MSG_TODO = "XT-10001";
    
    public static final int RELATION_GROUP_TYPE = 101;
	public static final String RELATION_GROUP_ID = "Relation_Group";
    /**
     * The fixed group id that marks the announcement group; isInventGroup compares groupId to it
     * exactly.
     */
    public static final String INVENTED_GROUP_ID = "Android_PublicAccount";
    
    public String groupId;
    public int groupType;
    public int stickFlag = 0;  //置顶优先级flag (值越高，优先级越高)
    public String groupName;
    public String menuStr;
    /**
     * 0位：        值为1时 可用
     * 1位：        推送消息标识
     * 2位：        Top 置顶标识
     * 3位：        是否保存到通讯录
     * 5位：        安全模式
     * 6位：        只有管理员可以添加成员
     * 7位：        0:未禁言 1:禁言
     * 8位：        0:可以添加外部联系人 1:不可以
     */
    public int status = 3;
    public String headerUrl;
    public String photoId;
    public String photoUrl;
    public String lastMsgContent;
    public int unreadCount;
    /**
     * Being transient, this field is left out of Java serialization and is null in a deserialized
     * copy.
     */
    public transient RecMessageItem lastMsg;
    public String lastMsgId;
    public String lastMsgSendTime;
    public String lastMsgUserName;
    public String draftMsg;
    /**
     * 最后草稿时间,无草稿时置为最后消息发送时间
     */
    public String lastDraftTime;
    public String notifyDesc;
    /**
     * A bit field: bit 0 marks an @ mention and bit 1 a group announcement. isHasMention and
     * isHasAnnouncement read these bits.
     */
    public int notifyType;
    public String subTag; //二级tag
    public String tag; //消息分类标识
    public int fold = 0;// 0展开 1折叠
    public int manager = 0;// 0不是管理员 1:管理员
    public String lastUpdateTime;

    public List<XtMenu> menu = new ArrayList<XtMenu>();
    
    public List<PersonDetail> paticipant = new LinkedList<PersonDetail>();
    public List<String> paticipantIds = new LinkedList<String>();

    //==扩展群组信息
    public String managerIds;
    /**
     * The parsed form of managerIds. fromCursor fills it through getGroupManagerIds, and isManager
     * builds it when it is null.
     */
    public ArrayList<String> managerList;
    public String channelId; //频道Id
    public String publicId; //公共号ID
    public String updateFlag = null; //群信息更新标识

    public int unreadCount_ = 0; //未读消息数
    
	public String groupClass;
	public int mentionUnreadCount; //未读@消息的条数
    public int inputType = 0;
    public int delFlag = 0;//是否被删除或者退出

    public String extendUpdateTime;//扩展信息更新时间
    public String appUpdateTime;//应用更新时间
    
	public static final int MAX_MANAGER_COUNT = 5; //管理员最大数量
	
    public int unreadVdCount;
    public int mCallStatus; //多媒体呼叫状态
    public long mCallStartTime;//多媒体呼叫开始时间
    public String mCallOrganizer;//多媒体会议组织者ID
	
    public boolean isSubscribeGroup = false; //是否是subscribe的群组
    
    public static final String GROUP_CLASS_CONSUMER = "customer";
    public static final String GROUP_CLASS_DEPT = "dept";
    public static final String GROUP_CLASS_SALE_KEY = "sale";
    public static final int STICK_LEVEL_FIRST = 10;
    public static final int STICK_LEVEL_SECOND = 5;
    public static final int STICK_LEVEL_FINALLY = 1;

    @Override
    public String toString()
    {
        return "groupId:" + groupId + " groupName:" + groupName + " unreadCount:" + unreadCount;
    }
    
    /**
     * Blank managerIds means no one is a manager. An external group checks the current user's
     * external id; any other group checks the user's normal id.
     */
    public boolean isGroupManagerIsMe(){
    	if(StringUtils.isStickBlank(managerIds)){
    		return false;
    	}
    	if(isExtGroup()){
    		return isManager(Me.get().getExtId());
    	}else{ 
    		return isManager(Me.get().id); 
    	}
    }
    
    public boolean isSaleGroup(){
    	return GROUP_CLASS_SALE_KEY.equalsIgnoreCase(groupClass);
    }
    
    /**
     * 待办消息
     * @return
     */
    public boolean isStickFirst(){
    	// Only the to-do type with a non-null id counts.
    	if(groupId != null && groupType == TODO_MSG_GROUP_TYPE){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * 公告
     * @return
     */
    public boolean isStickSecond(){
    	return isInventGroup();
    }
    
    public boolean isStickFinally(){
    	return false;
    }
    
    /**
     * 是否是虚拟群组 存在的意义现在主要用来判断 是否为“公告”群
     * @return
     */
    public boolean isInventGroup(){
    	return INVENTED_GROUP_ID.equals(groupId);
    }
    
    /**
     * 关联企业消息群 是否是关联企业 时间线对话
     * @return
     */
	public boolean isRelationGroup(){
    	return groupType == RELATION_COMPANY_TYPE;
    }

    /**
     * 是否是公共账号
     * @return
     */
    public boolean isPublicAccount() {
        return groupType >= PUBLIC_GROUP && groupType <= TODO_MSG_GROUP_TYPE;
    }

    public boolean isChatNormal() {
        return GroupUtils.isChatNormal(groupType);
    }

    /**
     * 底部是否包含录音/照片
     *
     * @return true:不包含，false:包含
     */
    public boolean isUnableChatBottom() {

        //是否可用
        boolean unableFlag = !isEnable();
        //待办消息/文件/单向类账号
        boolean unableFlag2 = groupType == TODO_MSG_GROUP_TYPE || groupType == FILE_GROUP || groupType == NO_INTERACTION_GROUP;
        // True when the group is disabled (status bit 0 clear) or is a to-do, file or one-way
        // account.
        return unableFlag || unableFlag2;
    }
    
    /**
     * 第一位：还在群组中
     * @return
     */
    public boolean isEnable(){
    	// The default status 3 has bits 0 and 1 set, so a new Group is enabled and has push turned
    	// on.
    	return (status&1) == 1;
    }
    
    /**
     * 第二位：推送消息标识
     * @return
     */
    public boolean isEnablePush(){
    	return (status >> 1 & 1) == 1;
    }
    
    /**
     * 第四位：是否已经保存到通讯录
     * @return
     */
    public boolean isCollected(){
    	return (status >> 3 & 1) == 1;
    }
    
    /**
     * 第六位：是否是安全模式
     * @return
     */
    public boolean isSafeMode(){
    	return  (status >> 5 & 1) == 1;
    }
    
    
    /**
     * 只有管理员可以添加成员
     * @return
     */
    public boolean isOnylManagerCanAddMember(){
    	// isOnylManagerCanAddMember and isOnlyManagerCanAddMember read the same bit 6, so they
    	// always agree.
    	return (status >> 6 & 1) == 1;
    }
    
    /**
     * 是否可以添加外部联系人
     *
     * @return
     */
    public boolean isCanAddExt() {
        // The bit is inverted: bit 8 set blocks adding external contacts. Example: status 259
        // (256+3) gives false, and 3 gives true.
        return (status >> 8 & 1) != 1;
    }

    /**
     * 是否存在@消息
     * @return
     */
    public boolean isHasMention(){
    	return (notifyType&1) == 1;
    }
    
    /**
     * 是否存在群公告消息
     * @return
     */
    public boolean isHasAnnouncement(){
    	// Example: notifyType 3 reports both a mention and an announcement, while 2 reports only
    	// an announcement.
    	return (notifyType >> 1 & 1) == 1;
    }
    
    public static boolean isHasAnnouncement(int notifyType) {
		// Applies the same bit 1 test to a bare notifyType, without needing a Group.
		return (notifyType >> 1 & 1) == 1;
    }
    
    /**
     * 第八位：是否群组被禁言
     * @return
     */
    public boolean isGroupBanned() {
    	return (status >> 7 & 1) == 1;
    }
    
    /**
     * 第七位，是否只有管理员可以添加成员
     */
    public boolean isOnlyManagerCanAddMember() {
    	 return (status >> 6 & 1) == 1;
    }
    
    /**
     * 第三位：是否置顶
     * 已置顶时status减4取消置顶，否则status加4置顶
     */
    public void setTop()
    {
        // Toggles bit 2 by subtracting or adding 4. This changes only that bit because the branch
        // has just read it. Example: status 3 becomes 7, and a second call turns it back to 3.
        if (((status >> 2 & 1) == 1)) {
            status -= 4;
            setStickFlag(false);
        } else {
            status += 4;
            setStickFlag(true);
        }
    }
    
    /**
     * Only the announcement group gets a local stickFlag: 5 when pinned (the value of
     * STICK_LEVEL_SECOND) and 0 when unpinned. Other groups keep their stickFlag.
     */
    private void setStickFlag(boolean isToTop){
		//这里本地直接判断设置flag，不依赖网络请求返回的flag值
		if(isInventGroup()){
			if(isToTop){
				stickFlag = 5;
			}else{
				stickFlag = 0;
			}
		}
    }
    public boolean isTop()
    {//第三位是否置顶
    	return ((status >> 2 & 1) == 1);
    }
    
    /**
     * 判断是否为 外部群组 区分正常的群 返回 true 否则返回 false
     * @return
     */
    public boolean isExtGroup(){
    	return GroupUtils.isExtGroup(status, groupId);
    }
    
    public static boolean isExtGroupByGroupId(String groupId){
    	return GroupUtils.isExtGroupByGroupId(groupId);
    }
    
    
    private final static int MAX_CACHE_SIZE = 200;
    /**
     * Android's LruCache counts entries by default, so this holds up to 200 groups and drops the
     * least recently used one beyond that.
     */
    private final static LruCache<String, Group> LRUCACHE = new LruCache<String, Group>(MAX_CACHE_SIZE);
    
    public static void clearGroupCache(){
		LRUCACHE.evictAll();
	}
    
    public static void addGroupToCache(Group group) {
		// Groups without an id are not cached, and a later group with the same id replaces the
		// earlier entry.
		if (group != null && group.groupId != null) {
			LRUCACHE.put(group.groupId, group);
		}
	}

	/**
	 * Stores the given group under its id and returns that same object; it does not read back an
	 * entry already in the cache. A null group gives null.
	 */
	public static Group getGroupFromCache(Group group) {
		if (group == null) {
			return null;
		}
		addGroupToCache(group);
		return group;
	}
    
    /**
	 * 群组ID以XT-开头并以XT-10000结尾
	 */
	public static boolean isFromCLoundGroup(String groupId){
		if(StringUtils.isStickBlank(groupId)){
			return false;
		}
		
		// The test is a case-sensitive prefix and suffix check on the raw id. Example: "XT-10000"
		// and "XT-abc-XT-10000" both match.
		if(groupId.startsWith("XT-") && groupId.endsWith("XT-10000")){
			return true;
		}
		
		return false;
	}
    
    /**
	 * 获取单人对话中对方的人员信息
	 * @return
	 */
	public PersonDetail getSinglePerson() {
		// Only a single chat has one other person; every other type gives null.
		if (groupType != Group.SINGLE_GROUP) {
			return null;
		}
		
		if(paticipantIds == null || paticipantIds.isEmpty()){
			// When no ids are held, they are loaded from the message store and kept in
			// paticipantIds for later calls.
			paticipantIds = XTMessageDataHelper.loadPaticipantIds(groupId);
		}
		
		if (paticipantIds != null && !paticipantIds.isEmpty()) {
			for (String personId : paticipantIds) {
				//本人
				if (Me.get().isCurrentMe(personId)) {
					continue;
				}
				// Returns the first id that is not the current user, looked up in the person
				// store. If every id is the current user, the result is null.
				return XTPersonDataHelper.getInstance().getPersonDetail(personId);
			}
		}
		return null;
	}

	public static Group fromCursor(Cursor cursor) {
		Group group = new Group();
		// Columns are read by name. Any exception stops the reading, and the group comes back with
		// the fields read so far and defaults for the rest.
		try {
			group.groupId = cursor.getString(cursor
					.getColumnIndex("groupId"));
			group.groupType = cursor.getInt(cursor
					.getColumnIndex("groupType"));
			group.groupName = cursor.getString(cursor
					.getColumnIndex("groupName"));
			group.status = cursor
					.getInt(cursor.getColumnIndex("status"));
			group.unreadVdCount = cursor.getInt(cursor.getColumnIndex("unreadVdCount"));
			group.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
			group.lastMsgSendTime = cursor
					.getString(cursor.getColumnIndex("lastMsgSendTime"));
			group.draftMsg = cursor
					.getString(cursor.getColumnIndex("draftContent"));
			group.lastDraftTime = cursor.getString(cursor
					.getColumnIndex("lastChangedTime"));
			group.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
			group.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
			group.mentionUnreadCount = cursor.getInt(cursor.getColumnIndex("mentionUnreadCount"));
			group.stickFlag = cursor.getInt(cursor.getColumnIndex("stickFlag"));
			
			// A row with no draft time falls back to the last send time, as the lastDraftTime
			// field comment describes.
			if (TextUtils.isEmpty(group.lastDraftTime)) {
				group.lastDraftTime = group.lastMsgSendTime;
			}

			group.lastMsgId = cursor.getString(cursor
					.getColumnIndex("lastMsgId"));
			group.lastMsgContent = cursor.getString(cursor
					.getColumnIndex("lastMsgContent"));
			group.tag = cursor
					.getString(cursor.getColumnIndex("tag"));
			group.subTag = cursor.getString(cursor.getColumnIndex("subTag"));
			group.fold = cursor.getInt(cursor.getColumnIndex("fold"));
			group.manager = cursor.getInt(cursor.getColumnIndex("manager"));
			group.headerUrl = cursor.getString(cursor
					.getColumnIndex("headerUrl"));
			group.inputType = cursor
					.getInt(cursor.getColumnIndex("inputType"));
			group.delFlag = cursor
					.getInt(cursor.getColumnIndex("delFlag"));
			group.mCallStatus = cursor
					.getInt(cursor.getColumnIndex("mCallStatus"));
			group.mCallStartTime = cursor.getLong(cursor.getColumnIndex("mCallStartTime"));
			group.mCallOrganizer = cursor
					.getString(cursor.getColumnIndex("mCallOrganizer"));
			group.channelId = cursor
					.getString(cursor.getColumnIndex("channelId"));
			group.managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
			group.groupClass = cursor.getString(cursor.getColumnIndex("groupClass"));
			// This must run after managerIds is read, since it parses that value.
			group.managerList = group.getGroupManagerIds(group.managerIds);

			group.appUpdateTime = cursor.getString(cursor.getColumnIndex("appUpdateTime"));
			group.extendUpdateTime = cursor.getString(cursor.getColumnIndex("extendUpdateTime"));
		} catch (Exception e) {

		}
		return group;
	}
	
    /**
     * 公告群返回固定名称
     * @return
     */
    public String getGroupName(){
    	// The announcement group always shows a fixed string resource instead of its stored
    	// groupName.
    	if (isStickSecond()) {
			return AndroidUtils.getResourceString(AndroidUtils.appCtx(), R.string.title_public_account_kingdee);
		}
    	return groupName;
    	
    }

    public boolean isManager(String managerId){
    	// A blank id or blank managerIds gives false.
    	if(StringUtils.isStickBlank(managerId) || StringUtils.isStickBlank(managerIds)){
    		return false;
    	}
    	
    	// Without a "[", the check is a substring test on the raw managerIds text.
    	if(managerIds.indexOf("[") < 0){
    		if (managerIds.contains(managerId)) {
				return true;
			}
    	} else {
			// The list is parsed only when managerList is null; once built, it is reused on later
			// calls until managerList is set back to null. A parse failure prints the stack trace
			// and leaves managerList null, so the next call tries again.
			if (managerList == null) { 
	            try {
	                JSONArray jsonArray = new JSONArray(managerIds);
	                managerList = new ArrayList<String>();
	                for (int i = 0; i < jsonArray.length(); i++) {
	                	managerList.add(jsonArray.get(i).toString());
	                }
	            } catch (JSONException e) { 
	                e.printStackTrace();
	            }
			}
			
			if (managerList != null && managerList.contains(managerId)) {
				return true;
			}
		}
    	
    	return false;
	}
    
    public ArrayList<String> getGroupManagerIds(String managerIds){
    	// Blank text gives null. Text without "[" becomes a one-element list holding the whole
    	// string. A JSON array such as ["a","b"] gives [a, b], with each element turned into a
    	// string. A parse failure leaves an empty list.
    	if(StringUtils.isStickBlank(managerIds)){
    		return null;
    	}
    	
    	ArrayList<String> managerList = new ArrayList<String>();
    	if(managerIds.indexOf("[") < 0){
    		managerList.add(managerIds);
    	} else {
			try {
			    JSONArray jsonArray = new JSONArray(managerIds);
			    for (int i = 0; i < jsonArray.length(); i++) {
			    	managerList.add(jsonArray.get(i).toString());
			    }
			} catch (JSONException e) { 
			    e.printStackTrace();
			}
		}
    	
    	return managerList;
	}
    
    public boolean isShowDepartment(){
        return GroupUtils.isShowDepartment(status, groupId, paticipantIds);
    }

    //是否为部门群
    public boolean isDepartGroup() {
        // The match against "dept" is exact and case-sensitive, unlike isSaleGroup, which ignores
        // case.
        return TextUtils.equals(Group.GROUP_CLASS_DEPT, groupClass);
    }

    public boolean isGroupClassEmpty() {
        return TextUtils.isEmpty(groupClass);
    }

}
