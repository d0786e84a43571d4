package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.XTParticipantDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of each group (groupId, personId); the current user is not stored. External
 * groups are kept in the outer database.
 */
public class ParticipantCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static ParticipantCacheItem DUMY = new ParticipantCacheItem();
    public static final String TABLE_NAME = "ParticipantCacheItem";

    public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
        List<String> ids = new ArrayList<String>();
        if (persons != null) {
            for (PersonDetail p : persons) {
                if (p != null) {
                    ids.add(p.id);
                }
            }
        }
        updateGroupParticipantByIds(groupId, ids);
    }

    /**
     * Replaces the member list of the group with ids.
     */
    public static void updateGroupParticipantByIds(String groupId, List<String> ids) {
        if (groupId == null || ids == null) {
            return;
        }
        SQLiteDatabase db = GroupCacheItem.dbFor(groupId);
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, "groupId=?", new String[]{groupId});
            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("groupId", groupId);
                values.put("personId", id);
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getCreateSQL() {
        return XTParticipantDataHelper.ParticipantDBInfo.TABLE.getSQL();
    }
}
