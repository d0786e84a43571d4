/*
 * Keeps a cache of which person ids belong to which group in ParticipantCacheItem. Inserts go
 * through a content URI picked by ifOuter, while deletes go straight to the database that
 * MelvenixDbBuilder returns for a group id. bulkUpdate replaces each group's member list by
 * clearing the group's rows, collecting new rows, and inserting them all in one bulk call. The
 * static helpers delete chosen persons from a group and find the groups that contain given
 * persons. Both build "?" placeholder lists from the non-null ids. The remaining generic overrides
 * return null or 0, or do nothing.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class XTParticipantDataHelper extends AbstractDataHelper<PersonDetail> {
    /**
     * Defaults to false, which selects the internal participant URI.
     */
    private boolean ifOuter = false;

    /**
     * The table has only two untyped-constraint text columns and no key, so the same group and
     * person pair can be stored twice unless the group is cleared first.
     */
    public static final class ParticipantDBInfo implements KDBaseColumns {
        public static final String groupId = "groupId";
        public static final String personId = "personId";
        public static final String TABLE_NAME = "ParticipantCacheItem";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(groupId, Column.DataType.TEXT)
                .addColumn(personId, Column.DataType.TEXT);
    }

    public void setIfOuter(boolean ifOuter) {
        this.ifOuter = ifOuter;
    }

    public XTParticipantDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return ifOuter ? MelvenixProvider.OUT_PARTICIPANT_CONTENT_URI : XTMelvenixProvider.XT_PARTICIPANT_CONTENT_URI;
    }

    /**
     * Builds one row from p.id. bulkUpdate writes plain id strings with its own values instead.
     */
    private ContentValues getContentValues(String groupId, PersonDetail p) {
        ContentValues values = new ContentValues();
        values.put(ParticipantDBInfo.groupId, groupId);
        values.put(ParticipantDBInfo.personId, p.id);
        return values;
    }

    @Override
    public PersonDetail query(String id) {
        return null;
    }

    /**
     * Deletes directly through the group's database, so ifOuter has no effect here. Returns the
     * number of rows removed.
     */
    public int clear(String groupId) {
        return MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true).delete(ParticipantDBInfo.TABLE_NAME, ParticipantDBInfo.groupId + "=?", new String[]{groupId});
    }


    @Override
    public void bulkInsert(List<PersonDetail> datas) {
    }

    /**
     * Groups with a null or empty id list keep their cached rows untouched. Other groups have
     * their rows replaced.
     */
    public void bulkUpdate(List<Group> groups) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (Group group : groups) {
            if (group.paticipantIds == null || group.paticipantIds.size() == 0)
                continue;
            // Clearing happens before the filter below, so a group loses its old rows even when
            // every new id is filtered out.
            clear(group.groupId);
            for (String id : group.paticipantIds) {
                ContentValues values = new ContentValues();
                values.put(ParticipantDBInfo.groupId, group.groupId);
                values.put(ParticipantDBInfo.personId, id);
                //外部群的参与人不允许插入到内部用户中
                if (Group.isExtGroupByGroupId(group.groupId) && !Group.isExtGroupByGroupId(id)) {
                    YZJLog.e("ParticipantCacheItem", "Helper外部组参与人不插入内部人员");
                    continue;
                }
                contentValues.add(values);
            }
        }
        // Skips the insert call entirely when no rows survived.
        if (contentValues.size() > 0) {
            ContentValues[] valueArray = new ContentValues[contentValues.size()];
            bulkInsert(contentValues.toArray(valueArray));
        }
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public int update(PersonDetail datas) {
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public int delelteItem(PersonDetail datas) {
        return 0;
    }

    /**
     * Returns without touching the database for a null or empty list, or when the comma-joined id
     * string is empty.
     */
    public static void deleteByPersonId(List<String> personId, String groupId) {
        if (personId == null || personId.isEmpty())
            return;
        String ids = VerifyTools.getStrWithComma(personId);
        if (TextUtils.isEmpty(ids))
            return;
        List<String> bindArgs = new ArrayList<>();
        bindArgs.add(groupId);
        // Null ids are dropped so the placeholder count matches the bound values. Example: ["a",
        // null, "b"] gives "in (?,?)" with args [groupId, "a", "b"], and groupId comes first to
        // match the first "?".
        List<String> idArgs = nonNullIds(personId);
        bindArgs.addAll(idArgs);
        String where = ParticipantDBInfo.personId + " in (" + placeholders(idArgs.size()) + ")";
        MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true)
                .delete(ParticipantDBInfo.TABLE_NAME, ParticipantDBInfo.groupId + "=? and " + ParticipantDBInfo.personId + " in ()", new String[]{groupId});
        MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true).execSQL("delete from " + ParticipantDBInfo.TABLE_NAME + " where " + ParticipantDBInfo.groupId + "=? and " + where, bindArgs.toArray());
    }

    /**
     * Keeps the input order, which the placeholder binding depends on.
     */
    private static List<String> nonNullIds(List<String> ids) {
        List<String> result = new ArrayList<>();
        for (String id : ids) {
            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Example: 3 gives "?,?,?", and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * 根据联系人 PersonId 查找相关联的组，得到组ID
     */
    public static List<String> queryGroupIdByPersonIds(List<String> ids) {
        // Returns null rather than an empty list for null or empty input, and also when no rows
        // match, so callers must check for null.
        if (ids == null || ids.isEmpty())
            return null;
        String strIn = VerifyTools.getStrWithComma(ids);
        if (TextUtils.isEmpty(strIn))
            return null;
        List<String> groupIds = null;
        List<String> idArgs = nonNullIds(ids);
        // Grouping by groupId returns each group once, even when several of the given persons
        // belong to it.
        String where = ParticipantDBInfo.personId + " in (" + placeholders(idArgs.size()) + ") group by " + ParticipantDBInfo.groupId;
        Cursor c;
        YZJLog.i("XTParticipantDataHelper", "queryGroupIdByPersonIds-> " + "SELECT " + ParticipantDBInfo.groupId + " FROM " + ParticipantDBInfo.TABLE_NAME + " WHERE " + where);
        // Reads from the database returned by StoreManager.db(), not from the per-group database
        // used by the deletes.
        c = StoreManager.db().rawQuery("SELECT " + ParticipantDBInfo.groupId + " FROM " + ParticipantDBInfo.TABLE_NAME + " WHERE " + where, idArgs.toArray(new String[idArgs.size()]));
        // groupIds stays null when the cursor has no rows.
        if (c != null && c.moveToFirst()) {
            groupIds = new ArrayList<>();
            while (!c.isAfterLast()) {
                // Rows with a null groupId are skipped.
                if (c.getString(0) != null) {
                    groupIds.add(c.getString(0));
                }
                c.moveToNext();
            }
        }
        c.close();
        return groupIds;
    }
}
