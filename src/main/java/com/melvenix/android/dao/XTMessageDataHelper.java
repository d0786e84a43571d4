/*
 * Reads and writes conversation rows in the inner or the external database, chosen by the mutable
 * flag mIsExt that getContentUri turns into a content URI on each inherited call. Methods that
 * write one group save the flag, point it at the group's database with useDbOf, make their call
 * and restore it. Sweeping methods such as the unread total and the searches set the flag per
 * database and reset it to the showType default afterwards. getCursorLoader pairs the showType
 * clause from selection with selectionArgs and the pinned-first ORDER.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.RelationGroupMsg;
import com.melvenix.android.domain.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * My conversations (GroupCacheItem table): inner groups through XTMelvenixProvider, external ones
 * (checkChangeExtDB) through MelvenixProvider. showType picks the list a cursor loader shows:
 * 0 main, 1 public accounts, 2 multi-person, 3 the conversations of a public account I manage
 * (its own table, PublicGroupCacheItem), 4 external, 5 team relations, 6 recent contacts, 7 groups to share to.
 */
public class XTMessageDataHelper extends AbstractDataHelper<Group> {

    /**
     * Column-name constants used both for TABLE and for the ContentValues and selections below, so
     * renaming one changes the schema and every query at once.
     */
    public static final class GroupListDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "GroupCacheItem";
        public static final String groupId = "groupId";
        public static final String groupType = "groupType";
        public static final String groupName = "groupName";
        public static final String status = "status";
        public static final String unreadCount = "unreadCount";
        public static final String unreadVdCount = "unreadVdCount";
        public static final String mentionUnreadCount = "mentionUnreadCount";
        public static final String lastMsgId = "lastMsgId";
        public static final String lastMsgContent = "lastMsgContent";
        public static final String lastMsgSendTime = "lastMsgSendTime";
        public static final String draftContent = "draftContent";
        public static final String lastChangedTime = "lastChangedTime";
        public static final String notifyDesc = "notifyDesc";
        public static final String notifyType = "notifyType";
        public static final String stickFlag = "stickFlag";
        public static final String tag = "tag";
        public static final String subTag = "subTag";
        public static final String fold = "fold";
        public static final String manager = "manager";
        public static final String headerUrl = "headerUrl";
        public static final String inputType = "inputType";
        public static final String delFlag = "delFlag";
        public static final String mCallStatus = "mCallStatus";
        public static final String mCallStartTime = "mCallStartTime";
        public static final String mCallOrganizer = "mCallOrganizer";
        public static final String channelId = "channelId";
        public static final String managerIds = "managerIds";
        public static final String groupClass = "groupClass";
        public static final String appUpdateTime = "appUpdateTime";
        public static final String extendUpdateTime = "extendUpdateTime";
        public static final String lastUpdateTime = "lastUpdateTime";
        public static final String publicId = "publicId";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(groupId, Column.DataType.TEXT).addColumn(groupType, Column.DataType.INTEGER)
                .addColumn(groupName, Column.DataType.TEXT).addColumn(status, Column.DataType.INTEGER)
                .addColumn(unreadCount, Column.DataType.INTEGER).addColumn(unreadVdCount, Column.DataType.INTEGER)
                .addColumn(mentionUnreadCount, Column.DataType.INTEGER).addColumn(lastMsgId, Column.DataType.TEXT)
                .addColumn(lastMsgContent, Column.DataType.TEXT).addColumn(lastMsgSendTime, Column.DataType.TEXT)
                .addColumn(draftContent, Column.DataType.TEXT).addColumn(lastChangedTime, Column.DataType.TEXT)
                .addColumn(notifyDesc, Column.DataType.TEXT).addColumn(notifyType, Column.DataType.INTEGER)
                .addColumn(stickFlag, Column.DataType.INTEGER).addColumn(tag, Column.DataType.TEXT)
                .addColumn(subTag, Column.DataType.TEXT).addColumn(fold, Column.DataType.INTEGER)
                .addColumn(manager, Column.DataType.INTEGER).addColumn(headerUrl, Column.DataType.TEXT)
                .addColumn(inputType, Column.DataType.INTEGER).addColumn(delFlag, Column.DataType.INTEGER)
                .addColumn(mCallStatus, Column.DataType.INTEGER).addColumn(mCallStartTime, Column.DataType.INTEGER)
                .addColumn(mCallOrganizer, Column.DataType.TEXT).addColumn(channelId, Column.DataType.TEXT)
                .addColumn(managerIds, Column.DataType.TEXT).addColumn(groupClass, Column.DataType.TEXT)
                .addColumn(appUpdateTime, Column.DataType.TEXT).addColumn(extendUpdateTime, Column.DataType.TEXT)
                .addColumn(lastUpdateTime, Column.DataType.TEXT).addColumn(publicId, Column.DataType.TEXT);
    }

    /**
     * Counts a NULL delFlag as not deleted as well as 0; the outer parentheses let it be joined
     * with AND to other clauses.
     */
    private static final String NOT_DELETED = "(" + GroupListDBInfo.delFlag + " IS NULL OR " + GroupListDBInfo.delFlag + "=0)";
    /**
     * Pinned rows first, then rows whose status has bit 4 set, then newest send time; e.g. two
     * unpinned rows with status 6 and 2 sort 6 first because 6 & 4 = 4 and 2 & 4 = 0.
     */
    private static final String ORDER = GroupListDBInfo.stickFlag + " DESC, (" + GroupListDBInfo.status + " & 4) DESC, "
            + GroupListDBInfo.lastMsgSendTime + " DESC";

    /**
     * mShowType is fixed per helper; mIsExt is the mutable database choice that getContentUri
     * reads on every inherited call.
     */
    private final int mShowType;
    private String mPublicId;
    private boolean mIsExt;
    private boolean mIsCanShareToExtGroup;
    private boolean mTop;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    public XTMessageDataHelper(Context context, int showType, String publicId) {
        super(context);
        mShowType = showType;
        mPublicId = publicId;
        // Type 4 starts on the external database; every other type starts on the inner one.
        mIsExt = showType == 4;
    }

    /**
     * Changes the database for later calls that do not pick one per group; the sweeping queries
     * later reset it to the showType default.
     */
    public void checkChangeExtDB(boolean isExt) {
        mIsExt = isExt;
    }

    public void setPublicId(String publicId) {
        mPublicId = publicId;
    }

    public void setIsCanShareToExtGroup(boolean canShareToExtGroup) {
        mIsCanShareToExtGroup = canShareToExtGroup;
    }

    @Override
    protected Uri getContentUri() {
        // mIsExt is checked first, so an external helper with showType 3 still reads the external
        // table rather than the public-account one.
        return mIsExt ? MelvenixProvider.OUT_GROUPLIST_CONTENT_URI
                : mShowType == 3 ? XTMelvenixProvider.XT_PUBLIC_GROUP_CONTENT_URI : XTMelvenixProvider.XT_MESSAGE_CONTENT_URI;
    }

    /**
     * Overwrites mIsExt without saving it; each caller keeps the old value in a local and restores
     * it after its call.
     */
    private void useDbOf(String groupId) {
        mIsExt = Group.isExtGroupByGroupId(groupId);
    }

    /** Pinned conversations stay on top of the list. */
    public static boolean isInTopTimeRange() {
        return true;
    }

    /** Whether the last cursor loader ordered pinned conversations first. */
    public boolean isTop() {
        return mTop;
    }

    /**
     * Maps every column except draftContent and lastChangedTime, so a full update keeps the stored
     * draft; null fields of the Group are written as NULL.
     */
    private ContentValues getContentValues(Group g) {
        ContentValues cv = new ContentValues();
        cv.put(GroupListDBInfo.groupId, g.groupId);
        cv.put(GroupListDBInfo.groupType, g.groupType);
        cv.put(GroupListDBInfo.groupName, g.groupName);
        cv.put(GroupListDBInfo.status, g.status);
        cv.put(GroupListDBInfo.unreadCount, g.unreadCount);
        cv.put(GroupListDBInfo.unreadVdCount, g.unreadVdCount);
        cv.put(GroupListDBInfo.mentionUnreadCount, g.mentionUnreadCount);
        cv.put(GroupListDBInfo.lastMsgId, g.lastMsgId);
        cv.put(GroupListDBInfo.lastMsgContent, g.lastMsgContent);
        cv.put(GroupListDBInfo.lastMsgSendTime, g.lastMsgSendTime);
        cv.put(GroupListDBInfo.notifyDesc, g.notifyDesc);
        cv.put(GroupListDBInfo.notifyType, g.notifyType);
        cv.put(GroupListDBInfo.stickFlag, g.stickFlag);
        cv.put(GroupListDBInfo.tag, g.tag);
        cv.put(GroupListDBInfo.subTag, g.subTag);
        cv.put(GroupListDBInfo.fold, g.fold);
        cv.put(GroupListDBInfo.manager, g.manager);
        cv.put(GroupListDBInfo.headerUrl, g.headerUrl);
        cv.put(GroupListDBInfo.inputType, g.inputType);
        cv.put(GroupListDBInfo.delFlag, g.delFlag);
        cv.put(GroupListDBInfo.mCallStatus, g.mCallStatus);
        cv.put(GroupListDBInfo.mCallStartTime, g.mCallStartTime);
        cv.put(GroupListDBInfo.mCallOrganizer, g.mCallOrganizer);
        cv.put(GroupListDBInfo.channelId, g.channelId);
        cv.put(GroupListDBInfo.managerIds, g.managerIds);
        cv.put(GroupListDBInfo.groupClass, g.groupClass);
        cv.put(GroupListDBInfo.appUpdateTime, g.appUpdateTime);
        cv.put(GroupListDBInfo.extendUpdateTime, g.extendUpdateTime);
        // A group without its own publicId gets the helper's, which may itself be null.
        cv.put(GroupListDBInfo.publicId, g.publicId != null ? g.publicId : mPublicId);
        // Skipped when null so an update never clears a stored lastUpdateTime.
        if (g.lastUpdateTime != null) {
            cv.put(GroupListDBInfo.lastUpdateTime, g.lastUpdateTime);
        }
        return cv;
    }

    /**
     * Runs the update in the group's own database and then restores whatever mIsExt held, so
     * callers only build the ContentValues; returns the changed row count, 0 when the group is not
     * stored.
     */
    private int updateGroup(String groupId, ContentValues cv) {
        boolean ext = mIsExt;
        useDbOf(groupId);
        int rows = update(cv, GroupListDBInfo.groupId + "=?", new String[]{groupId});
        mIsExt = ext;
        return rows;
    }

    @Override
    public Group query(String groupId) {
        // Uses the current mIsExt, not the group's database; callers that need the group's
        // database call useDbOf first.
        Cursor c = query(null, GroupListDBInfo.groupId + "=?", new String[]{groupId}, null);
        Group group = null;
        if (c != null) {
            if (c.moveToFirst()) {
                group = Group.fromCursor(c);
            }
            c.close();
        }
        return group;
    }

    public List<Group> querySize(int size) {
        List<Group> list = new ArrayList<Group>();
        // Same filter as the list loader; the LIMIT is appended to the sort-order string, e.g.
        // size 20 gives ORDER followed by LIMIT 20.
        Cursor c = query(null, selection(), selectionArgs(), ORDER + " LIMIT " + size);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(Group.fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    public void insert(Group group) {
        // Save, switch to the group's database, insert, restore: the same bracket used by every
        // single-group write.
        boolean ext = mIsExt;
        useDbOf(group.groupId);
        insert(getContentValues(group));
        mIsExt = ext;
    }

    /** Updates the group's row, or inserts it when it is not stored yet. */
    @Override
    public int update(Group group) {
        ContentValues cv = getContentValues(group);
        boolean ext = mIsExt;
        // Switching here as well keeps the fallback insert in the group's database, because
        // updateGroup restores mIsExt to this group-specific value rather than the caller's.
        useDbOf(group.groupId);
        int rows = updateGroup(group.groupId, cv);
        // No row changed means the group is new; after the insert one row is reported.
        if (rows == 0) {
            insert(cv);
            rows = 1;
        }
        mIsExt = ext;
        return rows;
    }

    @Override
    public void bulkInsert(List<Group> groups) {
        // Upserts each group through update without copying the helper's publicId onto the Group
        // objects.
        bulkUpdate(groups, false);
    }

    /** Stores each group; isPublic keeps the helper's public account on the rows. */
    public void bulkUpdate(List<Group> groups, boolean isPublic) {
        for (Group g : groups) {
            // Writes the helper's publicId into the caller's Group objects, not only into the
            // stored rows.
            if (isPublic && g.publicId == null) {
                g.publicId = mPublicId;
            }
            update(g);
        }
    }

    /** Stores the members and last messages of the groups. */
    public void bulkDealWithGroups(List<Group> groups, boolean isOuter) {
        // Members are stored before last messages, and both helpers receive the same isOuter flag.
        XTParticipantDataHelper participants = new XTParticipantDataHelper(getContext());
        participants.setIfOuter(isOuter);
        participants.bulkUpdate(groups);
        XTMsgCacheDataHelper messages = new XTMsgCacheDataHelper(getContext());
        messages.setIfOuter(isOuter);
        messages.bulkUpdate(groups);
    }

    @Override
    public int delelteItem(Group group) {
        return deleteByGroupId(group.groupId);
    }

    public int deleteByGroupId(String groupId) {
        boolean ext = mIsExt;
        useDbOf(groupId);
        int rows = delete(GroupListDBInfo.groupId + "=?", new String[]{groupId});
        mIsExt = ext;
        return rows;
    }

    @Override
    public int deleteAll() {
        // Deletes all rows behind the current URI only, so the other database is untouched.
        return delete(null, null);
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    public void clearUnreadCount(String groupId) {
        ContentValues cv = new ContentValues();
        // Both the plain and the mention count go to 0; unreadVdCount is left as stored.
        cv.put(GroupListDBInfo.unreadCount, 0);
        cv.put(GroupListDBInfo.mentionUnreadCount, 0);
        updateGroup(groupId, cv);
    }

    public void updateMentionUnreadCount(String groupId, int count) {
        ContentValues cv = new ContentValues();
        cv.put(GroupListDBInfo.mentionUnreadCount, count);
        updateGroup(groupId, cv);
    }

    public void updateDraft(String groupId, String draft) {
        ContentValues cv = new ContentValues();
        cv.put(GroupListDBInfo.draftContent, draft);
        // The draft change also stamps lastChangedTime with the current millis as text.
        cv.put(GroupListDBInfo.lastChangedTime, String.valueOf(System.currentTimeMillis()));
        updateGroup(groupId, cv);
    }

    public String queryDraftByGroupId(String groupId) {
        boolean ext = mIsExt;
        useDbOf(groupId);
        Cursor c = query(new String[]{GroupListDBInfo.draftContent}, GroupListDBInfo.groupId + "=?",
                new String[]{groupId}, null);
        // Restored as soon as the cursor is returned; reading it afterwards does not depend on
        // mIsExt.
        mIsExt = ext;
        String draft = null;
        if (c != null) {
            if (c.moveToFirst()) {
                draft = c.getString(0);
            }
            c.close();
        }
        return draft;
    }

    public void updateLastMsg(Group group) {
        ContentValues cv = new ContentValues();
        cv.put(GroupListDBInfo.lastMsgId, group.lastMsgId);
        cv.put(GroupListDBInfo.lastMsgContent, group.lastMsgContent);
        cv.put(GroupListDBInfo.lastMsgSendTime, group.lastMsgSendTime);
        updateGroup(group.groupId, cv);
    }

    public void UpdateLastMsg(String groupId, RecMessageItem msg) {
        ContentValues cv = new ContentValues();
        // With a null msg the id is cleared and the content set to empty, while lastMsgSendTime is
        // left alone so the row keeps its place in time order.
        cv.put(GroupListDBInfo.lastMsgId, msg == null ? null : msg.msgId);
        cv.put(GroupListDBInfo.lastMsgContent, msg == null ? "" : msg.content);
        if (msg != null) {
            cv.put(GroupListDBInfo.lastMsgSendTime, msg.sendTime);
        }
        updateGroup(groupId, cv);
    }

    /** After a message is deleted, the group shows its newest remaining message. */
    public void deleteMsgThenUpdateGroupListLastMsg(String groupId, String msgId, boolean isOuter) {
        boolean ext = mIsExt;
        useDbOf(groupId);
        Group group = query(groupId);
        mIsExt = ext;
        // Nothing to do unless the deleted message is the one the row currently shows.
        if (group == null || !TextUtils.equals(group.lastMsgId, msgId)) {
            return;
        }
        RecMessageItem last = null;
        Cursor c = null;
        try {
            // Reads the newest other message of the group from the message table of the group's
            // database; msgId<>? leaves out the deleted one in case it is still stored.
            c = MelvenixDbBuilder.getCurrentDBByGroupId(groupId, false).rawQuery(
                    "SELECT * FROM " + XTMsgCacheDataHelper.MsgListDBInfo.TABLE_NAME
                            + " WHERE groupId=? AND msgId<>? ORDER BY sendTime DESC LIMIT 1", new String[]{groupId, msgId});
            if (c.moveToFirst()) {
                last = new RecMessageItem();
                last.msgId = c.getString(c.getColumnIndex("msgId"));
                last.content = c.getString(c.getColumnIndex("content"));
                last.sendTime = c.getString(c.getColumnIndex("sendTime"));
            }
        } catch (Exception e) {
            // Any failure, including a null database for the group, is handled like an empty
            // group: the row's last message gets cleared.
            last = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        UpdateLastMsg(groupId, last);
    }

    /** Unread messages of the conversations with push on (not muted). */
    public int queryAllUnreaderCount() {
        // Adds the sum from the inner database and then from the external one, counting only
        // undeleted rows whose status has bit 2 set; e.g. status 3 counts (3 & 2 = 2), status 4
        // does not.
        int total = 0;
        for (boolean ext : new boolean[]{false, true}) {
            mIsExt = ext;
            Cursor c = query(new String[]{"SUM(" + GroupListDBInfo.unreadCount + ")"}, NOT_DELETED
                    + " AND (" + GroupListDBInfo.status + " & 2)=2", null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    total += c.getInt(0);
                }
                c.close();
            }
        }
        // Resets to the showType default, not to the value held before the call.
        mIsExt = mShowType == 4;
        return total;
    }

    /** The row of the team-relation groups: their unread total and newest message. */
    public void updateRelationGroup(List<RelationGroupMsg> msgs) {
        for (RelationGroupMsg m : msgs) {
            // Looks up in the database mIsExt currently points to; when absent a fresh Group with
            // only the id is filled, and update then stores it in the group's own database.
            Group g = query(m.groupId);
            if (g == null) {
                g = new Group();
                g.groupId = m.groupId;
            }
            g.groupName = m.groupName;
            g.headerUrl = m.headerUrl;
            g.groupType = m.groupType;
            g.lastMsgSendTime = m.lastMsgSendTime;
            g.lastMsgContent = m.msgContent;
            g.lastMsgId = m.lastMsgId;
            g.unreadCount = m.unreadCount;
            update(g);
        }
    }

    /** The folded "public accounts" row: unread total and newest message of the folded accounts. */
    public void updateInventGroup() {
        // Works on the inner database only and leaves mIsExt false afterwards.
        mIsExt = false;
        // Excludes the summary row itself so its own unread total is not added back in; DESC order
        // makes the first row the newest.
        Cursor c = query(null, NOT_DELETED + " AND " + GroupListDBInfo.fold + "=1 AND " + GroupListDBInfo.groupId
                + "<>?", new String[]{Group.INVENTED_GROUP_ID}, GroupListDBInfo.lastMsgSendTime + " DESC");
        if (c == null) {
            return;
        }
        int unread = 0;
        Group newest = null;
        while (c.moveToNext()) {
            Group g = Group.fromCursor(c);
            unread += g.unreadCount;
            if (newest == null) {
                newest = g;
            }
        }
        c.close();
        // With no folded account left the summary row is removed instead of being kept with zero
        // values.
        if (newest == null) {
            deleteByGroupId(Group.INVENTED_GROUP_ID);
            return;
        }
        Group invented = query(Group.INVENTED_GROUP_ID);
        if (invented == null) {
            invented = new Group();
            invented.groupId = Group.INVENTED_GROUP_ID;
            invented.groupType = Group.PUBLIC_GROUP;
        }
        // E.g. folded rows with 2 and 3 unread give 5, and the text is the newest account's name,
        // a colon and its last message.
        invented.unreadCount = unread;
        invented.lastMsgContent = newest.groupName + ": " + newest.lastMsgContent;
        invented.lastMsgSendTime = newest.lastMsgSendTime;
        invented.lastMsgId = newest.lastMsgId;
        update(invented);
    }

    private String selection() {
        // Each branch returns the WHERE clause for one showType; only cases 1 and 3 may contain a
        // ? placeholder.
        switch (mShowType) {
            case 1:
                return NOT_DELETED + " AND " + GroupListDBInfo.groupType + ">=" + Group.PUBLIC_GROUP + " AND "
                        + GroupListDBInfo.groupType + "<=" + Group.TODO_MSG_GROUP_TYPE
                        + (mPublicId == null ? "" : " AND " + GroupListDBInfo.publicId + "=?");
            case 2:
                return NOT_DELETED + " AND " + GroupListDBInfo.groupType + "=" + Group.MULTI_GROUP;
            case 3:
                return NOT_DELETED + (mPublicId == null ? "" : " AND " + GroupListDBInfo.publicId + "=?");
            case 5:
                // No NOT_DELETED here, so deleted relation rows are listed too.
                return GroupListDBInfo.groupType + "=" + Group.RELATION_GROUP_TYPE;
            case 6:
            case 7:
                return NOT_DELETED + " AND " + GroupListDBInfo.groupType + " IN (" + Group.SINGLE_GROUP + ","
                        + Group.MULTI_GROUP + ")";
            // Covers showType 0, 4 and any value not listed: unfolded, undeleted rows other than
            // relation groups.
            default:
                // a linked team's groups (type 101) list under its row only
                return NOT_DELETED + " AND (" + GroupListDBInfo.fold + " IS NULL OR " + GroupListDBInfo.fold + "=0) AND "
                        + GroupListDBInfo.groupType + "<>" + Group.RELATION_GROUP_TYPE;
        }
    }

    private String[] selectionArgs() {
        // Must stay in step with selection: an argument is supplied exactly when the clause got
        // publicId=?, so placeholders and arguments always match in count.
        return (mShowType == 1 || mShowType == 3) && mPublicId != null ? new String[]{mPublicId} : null;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // isInTopTimeRange returns true, so mTop is set and the loader always sorts with ORDER.
        mTop = isInTopTimeRange();
        // The share picker without permission for external groups is pointed at the inner
        // database; this is not undone after the loader is built.
        if (mShowType == 7 && !mIsCanShareToExtGroup) {
            mIsExt = false;
        }
        return new CursorLoader(getContext(), getContentUri(), null, selection(), selectionArgs(),
                mTop ? ORDER : GroupListDBInfo.lastMsgSendTime + " DESC");
    }

    // ---- members

    public static List<PersonDetail> loadPaticipant(String groupId) {
        return GroupCacheItem.loadPaticipant(groupId);
    }

    public static void loadPaticipant(Group group) {
        GroupCacheItem.loadPaticipant(group);
    }

    public static List<String> loadPaticipantIds(String groupId) {
        List<String> ids = new ArrayList<String>();
        Cursor c = null;
        try {
            // Reads the member table in the database chosen for the group id; DISTINCT keeps a
            // person stored twice from being listed twice.
            c = MelvenixDbBuilder.getCurrentDBByGroupId(groupId, false).rawQuery(
                    "SELECT DISTINCT personId FROM " + XTParticipantDataHelper.ParticipantDBInfo.TABLE_NAME + " WHERE groupId=?",
                    new String[]{groupId});
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } catch (Exception e) {
            // no members stored
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }

    public static int loadPaticipantCount(String groupId) {
        return loadPaticipantIds(groupId).size();
    }

    /** Stored conversations that are not deleted. */
    public static int getGroupCount() {
        Cursor c = null;
        try {
            // Reads only the StoreManager database, so rows in the external database are not
            // counted; any error gives 0.
            c = StoreManager.db().rawQuery("SELECT COUNT(*) FROM " + GroupListDBInfo.TABLE_NAME + " WHERE " + NOT_DELETED, null);
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Chats with people (1:1 and multi), newest first. */
    public static List<Group> getRecentChatGroups(int limit) {
        List<Group> list = new ArrayList<Group>();
        // Scans the loaded groups in their given order and stops once limit chat groups are
        // collected; since the check follows an add, a limit of 0 or less still returns one group
        // when any chat group exists.
        for (Group g : GroupCacheItem.loadGroupsHasLimit(false, 0)) {
            if (g.groupType == Group.SINGLE_GROUP || g.groupType == Group.MULTI_GROUP) {
                list.add(g);
                if (list.size() >= limit) {
                    break;
                }
            }
        }
        return list;
    }

    // ---- search

    private List<SearchInfo> searchGroups(String where, String[] args, int limit, boolean withExt) {
        List<SearchInfo> result = new ArrayList<SearchInfo>();
        // With withExt the inner database is searched first and the external one second, results
        // appended in that order.
        for (boolean ext : withExt ? new boolean[]{false, true} : new boolean[]{false}) {
            mIsExt = ext;
            // A limit of 0 or less means no LIMIT; a positive limit caps each database's query.
            Cursor c = query(null, where, args, GroupListDBInfo.lastMsgSendTime + " DESC"
                    + (limit > 0 ? " LIMIT " + limit : ""));
            if (c != null) {
                // The size check also caps the combined list, e.g. limit 5 with 3 inner hits takes
                // at most 2 from the external database.
                while (c.moveToNext() && (limit <= 0 || result.size() < limit)) {
                    SearchInfo info = new SearchInfo();
                    info.group = Group.fromCursor(c);
                    info.searchType = 2;
                    result.add(info);
                }
                c.close();
            }
        }
        mIsExt = mShowType == 4;
        return result;
    }

    public List<SearchInfo> querySingleGroupsByKey(String key, int limit, boolean withExt) {
        // Matches names containing key anywhere, e.g. key "sales" finds "Team sales"; searched in
        // the inner database, plus the external one when withExt.
        return searchGroups(NOT_DELETED + " AND " + GroupListDBInfo.groupType + "=" + Group.SINGLE_GROUP + " AND "
                + GroupListDBInfo.groupName + " LIKE ?", new String[]{"%" + key + "%"}, limit, withExt);
    }

    public List<SearchInfo> queryMutilGroupsByKey(String key, int limit, boolean filterExited, boolean withExt) {
        // filterExited adds the not-deleted filter; without it deleted multi-person groups are
        // found too.
        return searchGroups((filterExited ? NOT_DELETED + " AND " : "") + GroupListDBInfo.groupType + "="
                + Group.MULTI_GROUP + " AND " + GroupListDBInfo.groupName + " LIKE ?", new String[]{"%" + key + "%"},
                limit, withExt);
    }

    /** Multi-person groups with any of the people, except those already found. */
    public List<SearchInfo> queryGroupsByPersonIds(List<String> personIds, String key, List<SearchInfo> found,
                                                   int limit, boolean filterExited, boolean withExt) {
        List<SearchInfo> result = new ArrayList<SearchInfo>();
        // Null or empty personIds give an empty list without touching the database.
        if (personIds == null || personIds.isEmpty()) {
            return result;
        }
        // Ids already in found, and each group added here, go into known so a group is returned
        // once.
        List<String> known = new ArrayList<String>();
        if (found != null) {
            for (SearchInfo s : found) {
                if (s.group != null) {
                    known.add(s.group.groupId);
                }
            }
        }
        for (String groupId : XTParticipantDataHelper.queryGroupIdByPersonIds(personIds)) {
            // Once limit is reached the loop keeps walking the ids but adds nothing more.
            if (known.contains(groupId) || (limit > 0 && result.size() >= limit)) {
                continue;
            }
            // External groups are skipped unless withExt.
            if (!withExt && Group.isExtGroupByGroupId(groupId)) {
                continue;
            }
            // Points the helper at each group's database for the lookup; the default is put back
            // only after the loop.
            useDbOf(groupId);
            Group g = query(groupId);
            // Only stored multi-person groups qualify, and with filterExited only those whose
            // delFlag is 0.
            if (g != null && g.groupType == Group.MULTI_GROUP && (!filterExited || g.delFlag == 0)) {
                loadPaticipant(g); // the row names the members that match
                SearchInfo info = new SearchInfo();
                info.group = g;
                info.searchType = 2;
                info.personIds = personIds;
                result.add(info);
                known.add(groupId);
            }
        }
        mIsExt = mShowType == 4;
        return result;
    }

    public List<SearchInfo> queryPublicAccountByKey(String key, int limit) {
        // Same type range as showType 1, searched in the inner database only.
        return searchGroups(NOT_DELETED + " AND " + GroupListDBInfo.groupType + ">=" + Group.PUBLIC_GROUP + " AND "
                + GroupListDBInfo.groupType + "<=" + Group.TODO_MSG_GROUP_TYPE + " AND " + GroupListDBInfo.groupName
                + " LIKE ?", new String[]{"%" + key + "%"}, limit, false);
    }
}
