/*
 * Caches public-account groups in a SQLite table keyed by groupId, with an index on publicId and
 * lastMsgSendTime. insertOrUpdate updates the row that has the same groupId and inserts one only
 * when no row changed. It then passes the last message and the participants to other cache
 * classes. loadGroup reads a row back through cursor2groups, then fills in lastMsg and the
 * participants from those classes. lastUpdateTime is written and read on its own, by groupId.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.LinkedList;
import java.util.List;

public class PublicGroupCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

	/**
	 * Turns each cursor row into a Group, reading only groupId, groupType, groupName, status,
	 * unreadCount, lastMsgSendTime, lastMsgId and managerIds; the other Group fields keep their
	 * defaults. The cursor is closed here in every case, so callers must not use it afterwards. If
	 * any read throws, the method returns null instead of a list.
	 */
	private static List<Group> cursor2groups(Cursor c) {
		List<Group> groups = new LinkedList<Group>();

		try {
			int numRows = c.getCount();
			c.moveToFirst();

			// The loop is driven by getCount rather than by moveToFirst's result, so a cursor with
			// zero rows yields an empty list.
			for (int i = 0; i < numRows; ++i) {
				Group g = new Group();
				g.groupId = c.getString(c.getColumnIndex("groupId"));
				g.groupType = c.getInt(c.getColumnIndex("groupType"));
				g.groupName = c.getString(c.getColumnIndex("groupName"));
				g.status = c.getInt(c.getColumnIndex("status"));
				g.unreadCount = c.getInt(c.getColumnIndex("unreadCount"));
				g.lastMsgSendTime = c.getString(c
						.getColumnIndex("lastMsgSendTime"));
				final String lastMsgId = c.getString(c
						.getColumnIndex("lastMsgId"));

				g.lastMsgId = lastMsgId;

				String managerId = c.getString(c.getColumnIndex("managerIds"));
				g.managerIds = managerId;

				groups.add(g);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return groups;
	}
	
	
	@Override
	public String getCreateSQL() {
		return "CREATE TABLE PublicGroupCacheItem "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "groupId VARCHAR NOT NULL ,"
				+ "publicId VARCHAR,"
				+ "groupType INTEGER NOT NULL  DEFAULT 1, "
				+ "groupName VARCHAR, "
				+ "unreadCount INTEGER NOT NULL  DEFAULT 0, "
				+ "unreadVdCount INTEGER NOT NULL  DEFAULT 0, "
				+ "status INTEGER NOT NULL  DEFAULT 0, "
				+ "lastMsgId VARCHAR,"
				+ "lastMsgContent VARCHAR,"
				+ "lastMsgSendTime VARCHAR,"
				+ "lastUpdateTime VARCHAR,"
				+ "tag VARCHAR," 
				+ "manager INTEGER NOT NULL  DEFAULT 0,"
				+ "subTag VARCHAR," 
				+ "fold INTEGER NOT NULL  DEFAULT 0, "
				+ "menu VARCHAR," 
				+ "delFlag VARCHAR DEFAULT 0, "
				+ "paticipantCache VARCHAR,"
				+ "lastChangedTime VARCHAR, "
				+ "draftContent VARCHAR, "
				+ "notifyDesc VARCHAR, "
				+ "notifyType INTEGER, "
				+ "mentionUnreadCount INTEGER, "
				+ "stickFlag INTEGER DEFAULT 0, " 
				+ "headerUrl VARCHAR, " 
				+ "inputType INTEGER DEFAULT 0,"
				+ "mCallStatus INTEGER DEFAULT 0, " 
				+ "mCallStartTime INTEGER DEFAULT 0, " 
				+ "mCallPreStartTime INTEGER DEFAULT 0, " 
				+ "mCallOrganizer VARCHAR, " 
				+ "channelId VARCHAR, "
				+ "outFlag INTEGER NOT NULL  DEFAULT 0 , " 
				+ "micDisable INTEGER NOT NULL  DEFAULT 0 ," 
				+ "managerIds VARCHAR,groupClass VARCHAR,appUpdateTime VARCHAR,extendUpdateTime VARCHAR)";
	}
	
	@Override
	public String getPostCreatSQL() {
		// The composite index puts publicId first and lastMsgSendTime newest-first, which matches
		// queries that filter by public account and sort by latest message.
		return "CREATE INDEX PublicGroupCacheItemPID ON PublicGroupCacheItem(publicId, lastMsgSendTime desc);";
	}
	
	/**
	 * Returns the stored lastUpdateTime for groupId, or "" when the query throws.
	 */
	public static String getUpdateLastUpdateTime(
			String groupId) {
		String rtn = "";
		Cursor cursor = null;
		try {
			cursor = StoreManager.getInstance().getReadOnlyDb().query(
					"PublicGroupCacheItem", new String[] { "lastUpdateTime" },
					"groupId=?", new String[] { groupId }, null, null, null);
			cursor.moveToFirst();
			int numRows = cursor.getCount();
			// Both a missing row and duplicate rows for the groupId fall back to "".
			if (numRows != 1) {
				return rtn;
			}
			int cindex = cursor.getColumnIndex("lastUpdateTime");
			rtn = cursor.getString(cindex);
		} catch (Exception e) {
			YZJLog.v("PublicGroupCacheItem", e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 插入或更新
	 * 
	 * @param publicId
	 * @param group
	 * @param isCachePerson
	 */
	public static void insertOrUpdate(String publicId, Group group,
			boolean isCachePerson) {
		ContentValues values = new ContentValues();
		values.put("publicId", publicId);
		values.put("groupName", group.groupName);
		values.put("unreadCount", group.unreadCount);
		values.put("groupType", group.groupType);
		values.put("status", group.status);
		if (group.lastMsg != null) {
			values.put("lastMsgId", group.lastMsg.msgId);
		} else {
			// With no last message, lastMsgId is overwritten with "" rather than left alone, so a
			// later loadGroup sees a blank id and skips the message lookup.
			values.put("lastMsgId", "");		
		}
		values.put("groupType", group.groupType);
		// lastMsgSendTime is only written when a last message exists, so an update without one
		// keeps the stored time.
		if (group.lastMsg != null) {
			values.put("lastMsgSendTime", group.lastMsg.sendTime);
		}
		// The update comes first; groupId is added to the values only for the insert, because on
		// update it already matches through the where clause.
		int updatedCount = StoreManager.getInstance().getDb()
				.update("PublicGroupCacheItem", values, "groupId=?",
						new String[] { group.groupId });
		if (updatedCount == 0) {
			values.put("groupId", group.groupId);
			StoreManager.getInstance().getDb()
					.insert("PublicGroupCacheItem", "", values);
		}

		if (group.lastMsg != null) {
			MsgCacheItem.insertOrUpdate(group.groupId, group.lastMsg);
		}
		
		// Participants are written on every call, while person records are cached only when
		// isCachePerson is true.
		ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
		if(isCachePerson){
			XTPersonDataHelper.getInstance().insertOrUpdate(group.paticipant);
		}
	}
	

	/**
	 * 读取群
	 * 
	 * @param groupId
	 * @return
	 */
	public static Group loadGroup(String groupId) {
		Cursor c = StoreManager
				.getInstance()
				.getReadOnlyDb()
				.rawQuery(
						"SELECT * FROM PublicGroupCacheItem WHERE groupId=?",
						new String[] { groupId });
		List<Group> groups = cursor2groups(c);
		// If several rows share the groupId, only the first is used.
		Group group = groups.isEmpty() ? null : groups.get(0);
		if (group == null) {
			return null;
		}
		if (!StringUtils.isBlank(group.lastMsgId)) {
			group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
		}
		GroupCacheItem.loadPaticipant(group);
		return group;
	}
	
	/**
	 * Only changes an existing row; when no row has this groupId, nothing is written.
	 */
	public static void updateLastUpdateTime(String groupId, String lastUpdateTime) {
		ContentValues values = new ContentValues();
		values.put("lastUpdateTime", lastUpdateTime);
		StoreManager.getInstance().getDb()
				.update("PublicGroupCacheItem", values, "groupId=?", new String[]{groupId});
	}
}
