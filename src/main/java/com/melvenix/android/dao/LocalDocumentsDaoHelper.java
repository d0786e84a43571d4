/*
 * Keeps attachments as Gson JSON rows in the LocalDocuments table, each row scoped to the helper's
 * network and category plus the file id. bulkInsert deletes any row with the same id before
 * inserting, so a scope holds one row per file with a fresh download time. query returns that row
 * and queryAll lists the whole scope by the stored time, both turning rows back into Attachment
 * objects through Attachment.fromDocumentCursor.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Documents downloaded to the phone, newest first.
 */
public class LocalDocumentsDaoHelper extends BaseDao<Attachment> {

    public static final class DocumentDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "LocalDocuments";
        public static final String DOWNLOAD_TIME = "downloadTime";
        /**
         * Only downloadTime is added in this definition, while bulkInsert also writes network,
         * category, id and json.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(DOWNLOAD_TIME, Column.DataType.TEXT);
    }

    public LocalDocumentsDaoHelper(String category) {
        super(category);
    }

    @Override
    public Attachment query(String fileId) {
        // Filters by network, category and id; the first matching row becomes the result, and null
        // comes back when none match or the cursor is null.
        Cursor c = query(DocumentDBInfo.TABLE_NAME, null, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, fileId}, null);
        Attachment a = null;
        if (c != null) {
            if (c.moveToFirst()) {
                a = Attachment.fromDocumentCursor(c);
            }
            c.close();
        }
        return a;
    }

    public List<Attachment> queryAll() {
        List<Attachment> list = new ArrayList<Attachment>();
        Cursor c = query(DocumentDBInfo.TABLE_NAME, null, "network=? AND category=?",
                new String[]{mNetwork, mCategory}, DocumentDBInfo.DOWNLOAD_TIME + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                list.add(Attachment.fromDocumentCursor(c));
            }
            c.close();
        }
        return list;
    }

    /** Stores the document, replacing an earlier copy, stamped with the time now. */
    public void bulkInsert(Attachment attachment) {
        // Deleting first removes any earlier row for this file in the scope, so the new row with
        // the current time is the only one left.
        delete(attachment.getFileId());
        ContentValues cv = new ContentValues();
        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("id", attachment.getFileId());
        cv.put("json", new Gson().toJson(attachment));
        cv.put(DocumentDBInfo.DOWNLOAD_TIME, String.valueOf(System.currentTimeMillis()));
        insert(DocumentDBInfo.TABLE_NAME, cv);
    }

    @Override
    public void bulkInsert(List<Attachment> list) {
        // Each item goes through the single-item path, so each is replaced on its own and reads
        // the clock separately.
        for (Attachment a : list) {
            bulkInsert(a);
        }
    }

    public int delete(String fileId) {
        return delete(DocumentDBInfo.TABLE_NAME, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, fileId});
    }

    @Override
    public int deleteAll() {
        // Clears only this network and category; rows of other scopes in the same table stay.
        return delete(DocumentDBInfo.TABLE_NAME, "network=? AND category=?", new String[]{mNetwork, mCategory});
    }
}
