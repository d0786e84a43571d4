/*
 * Stores attachment records in the DownloadAttachment table, one row per file id within the
 * current network and category. Each row holds the attachment as Gson JSON plus its timeline id,
 * local name and source. Every read and write filters on mNetwork and mCategory from BaseDao, so
 * helpers for different categories see disjoint rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.Attachment;

import java.util.List;

/**
 * Attachments saved on the phone: where they came from and under which local name.
 */
public class AttachmentDaoHelper extends BaseDao<Attachment> {

    public static final class AttachmentDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "DownloadAttachment";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn("timelineId", Column.DataType.TEXT)
                .addColumn("realName", Column.DataType.TEXT).addColumn("comeFrom", Column.DataType.TEXT);
    }

    public AttachmentDaoHelper(String category) {
        super(category);
    }

    @Override
    public Attachment query(String fileId) {
        // Only the first matching row is read. The result is null when no row matches or the
        // cursor is null, and any returned cursor is closed.
        Cursor c = query(AttachmentDBInfo.TABLE_NAME, null, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, fileId}, null);
        Attachment a = null;
        if (c != null) {
            if (c.moveToFirst()) {
                a = Attachment.fromAttachmentCursor(c);
            }
            c.close();
        }
        return a;
    }

    public void saveDownloadAttachment(Attachment attachment, String timelineId, String realName, String comeFrom) {
        // Deleting the old row before inserting keeps one row per file id, so saving the same file
        // twice replaces it.
        delete(AttachmentDBInfo.TABLE_NAME, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, attachment.getFileId()});
        ContentValues cv = new ContentValues();
        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("id", attachment.getFileId());
        cv.put("json", new Gson().toJson(attachment));
        cv.put("timelineId", timelineId);
        cv.put("realName", realName);
        cv.put("comeFrom", comeFrom);
        insert(AttachmentDBInfo.TABLE_NAME, cv);
    }

    public int updateAttachment(String fileId, String realName) {
        ContentValues cv = new ContentValues();
        cv.put("realName", realName);
        // Returns the number of rows changed, which is 0 if the file was never saved.
        return update(AttachmentDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, fileId});
    }

    @Override
    public void bulkInsert(List<Attachment> list) {
        for (Attachment a : list) {
            // Each attachment is saved through its own delete and insert, with its local path
            // stored as realName.
            saveDownloadAttachment(a, a.getTimeline_id(), a.getLocalPath(), a.getFrom());
        }
    }

    @Override
    public int deleteAll() {
        // Removes only the current network's rows for this category.
        return delete(AttachmentDBInfo.TABLE_NAME, "network=? AND category=?", new String[]{mNetwork, mCategory});
    }
}
