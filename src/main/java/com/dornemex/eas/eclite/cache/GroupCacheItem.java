/*
 * Static queries and updates over the cached conversation table, each choosing its database from
 * the groupId through dbFor, so an external group is read and written beside its own members and
 * messages. Reads go through cursors that are always closed; a failing read is logged and gives an
 * empty list or null rather than throwing, while updates and deletes let exceptions through.
 * Loading a group also fills its members from ParticipantCacheItem, and deleting a group removes
 * its members and messages too.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * My conversations (one row per groupId, written through XTMessageDataHelper); external groups
 * live in the same table of the outer database (MelvenixDbBuilder).
 */
public class GroupCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static GroupCacheItem DUMY = new GroupCacheItem();
    public static final String TABLE_NAME = "GroupCacheItem";

    /**
     * External groups (and their members, messages and unread counts) are kept in the outer
     * database, all others in the messaging database.
     */
    static SQLiteDatabase dbFor(String groupId) {
        return Group.isExtGroupByGroupId(groupId) ? MelvenixDbBuilder.getDBHelper().getWritableDatabase()
                : StoreManager.db();
    }

    /**
     * Rows become Group objects in cursor order; a failure part-way through returns the rows read
     * so far.
     */
    private static List<Group> query(SQLiteDatabase db, String sql, String[] args) {
        List<Group> rtn = new LinkedList<Group>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                rtn.add(Group.fromCursor(cursor));
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * The group with groupId, or (groupId blank) my 1:1 group with personId; with its members.
     * Null when not cached.
     */
    public static Group loadGroup(String groupId, String personId) {
        Group group = null;
        if (!StringUtils.isBlank(groupId)) {
            // Only the first matching row is used.
            List<Group> list = query(dbFor(groupId), "SELECT * FROM " + TABLE_NAME + " WHERE groupId=?", new String[]{groupId});
            group = list.isEmpty() ? null : list.get(0);
        } else if (!StringUtils.isBlank(personId)) {
            // The person path resolves a 1:1 group id and recurses with that id alone, so the
            // result comes back with its members already loaded; when nothing is found the result
            // is null.
            String singleId = getSingleGroupId(personId);
            if (singleId != null) {
                return loadGroup(singleId, null);
            }
        }
        if (group != null) {
            loadPaticipant(group);
        }
        return group;
    }

    /**
     * My 1:1 group (groupType 1) with the person, or null.
     */
    public static String getSingleGroupId(String personId) {
        String groupId = null;
        Cursor cursor = null;
        try {
            // Reads the messaging database only; when several rows match, LIMIT 1 returns
            // whichever row SQLite meets first.
            cursor = StoreManager.db().rawQuery("SELECT g.groupId FROM " + TABLE_NAME + " g, ParticipantCacheItem p"
                    + " WHERE g.groupId=p.groupId AND g.groupType=1 AND p.personId=? LIMIT 1", new String[]{personId});
            if (cursor.moveToFirst()) {
                groupId = cursor.getString(0);
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return groupId;
    }

    public static List<Group> loadGroups(boolean includeExtGroup) {
        return loadGroupsHasLimit(includeExtGroup, 0);
    }

    /**
     * Groups not deleted, pinned first, then by last message time; at most limit (0 for all).
     */
    public static List<Group> loadGroupsHasLimit(boolean includeExtGroup, int limit) {
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE delFlag IS NULL OR delFlag=0";
        // Copied into an ArrayList so the outer database's rows can be appended and the whole list
        // sorted together.
        List<Group> groups = new ArrayList<Group>(query(StoreManager.db(), sql, null));
        if (includeExtGroup) {
            groups.addAll(query(MelvenixDbBuilder.getDBHelper().getReadableDatabase(), sql, null));
        }
        // Higher stickFlag comes first, then lastMsgSendTime compared as strings, latest first.
        // For example, flags 1 and 0 put the pinned group ahead whatever the times; with equal
        // flags, a null time counts as empty and sorts after every set time.
        Collections.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group l, Group r) {
                if (l.stickFlag != r.stickFlag) {
                    return r.stickFlag > l.stickFlag ? 1 : -1;
                }
                return StringUtils.emptyIfNull(r.lastMsgSendTime).compareTo(StringUtils.emptyIfNull(l.lastMsgSendTime));
            }
        });
        // A limit of 0 or below returns everything; the kept head is copied so it does not stay a
        // view of the full list.
        if (limit > 0 && groups.size() > limit) {
            return new ArrayList<Group>(groups.subList(0, limit));
        }
        return groups;
    }

    public static List<PersonDetail> loadPaticipant(String groupId) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // DISTINCT lists each member once even if the member table holds duplicates; person
            // details then come from XTPersonDataHelper by those ids.
            cursor = dbFor(groupId).rawQuery("SELECT DISTINCT personId FROM ParticipantCacheItem WHERE groupId=?", new String[]{groupId});
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return XTPersonDataHelper.getInstance().getPersonsByIds(ids);
    }

    /**
     * Fills the group's members and member ids from the cache.
     */
    public static void loadPaticipant(Group group) {
        // Replaces both member fields with fresh lists; the ids are taken from the returned
        // persons, not from the member table.
        List<PersonDetail> persons = loadPaticipant(group.groupId);
        group.paticipant = persons;
        group.paticipantIds = new LinkedList<String>();
        for (PersonDetail p : persons) {
            group.paticipantIds.add(p.id);
        }
    }

    /**
     * The time up to which the group's messages were fetched (null when never).
     */
    public static String getUpdateLastUpdateTime(String groupId) {
        String time = null;
        Cursor cursor = null;
        try {
            cursor = dbFor(groupId).rawQuery("SELECT lastUpdateTime FROM " + TABLE_NAME + " WHERE groupId=?", new String[]{groupId});
            if (cursor.moveToFirst()) {
                time = cursor.getString(0);
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return time;
    }

    public static void updateLastUpdateTime(String groupId, String lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("lastUpdateTime", lastUpdateTime);
        // An update only: with no row for groupId nothing is stored.
        dbFor(groupId).update(TABLE_NAME, values, "groupId=?", new String[]{groupId});
    }

    public static void updateVdCount(String groupId, int vdCount) {
        ContentValues values = new ContentValues();
        values.put("unreadVdCount", vdCount);
        // As above, the count is written only onto an existing row.
        dbFor(groupId).update(TABLE_NAME, values, "groupId=?", new String[]{groupId});
    }

    /**
     * Removes the group, its members and its messages from the cache.
     */
    public static void deleteGroup(String groupId) {
        SQLiteDatabase db = dbFor(groupId);
        // Group and member rows go from the database dbFor picks. MsgCacheItem removes the
        // messages through the same choice of database, under its own lock, not in one transaction
        // with these deletes.
        db.delete(TABLE_NAME, "groupId=?", new String[]{groupId});
        db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
        MsgCacheItem.delMessage(groupId);
    }

    /**
     * The columns of XTMessageDataHelper's group table, which the provider writes here.
     */
    @Override
    public String getCreateSQL() {
        return XTMessageDataHelper.GroupListDBInfo.TABLE.getSQL();
    }
}
