/*
 * Stores MarkInfo marks through a content provider URI, one row per tag id. update writes the
 * mapped columns and inserts when no row changed, and bulkInsert runs that upsert for each mark;
 * query reads a single mark back by id. deleteMore trims the rows to the newest by updateTime, and
 * getCursorLoader lists all rows in that same order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.domain.MarkInfo;

import java.util.List;

/**
 * My marks (TagCacheItem table), newest first.
 */
public class TagDataHelper extends AbstractDataHelper<MarkInfo> {
    private static final String ORDER = "updateTime DESC";

    public TagDataHelper(Context context, String category) {
        super(context, category);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.XT_TAG_CONTENT_URI;
    }

    /**
     * media is stored as its JSON text, or NULL when the mark has none.
     */
    private ContentValues getContentValues(MarkInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("id", info.tagId);
        cv.put("title", info.title);
        cv.put("titleDesc", info.titleDesc);
        cv.put("headUrl", info.headUrl);
        cv.put("media", info.media == null ? null : info.media.toJson().toString());
        cv.put("createTime", info.createTime);
        cv.put("updateTime", info.updateTime);
        return cv;
    }

    @Override
    public MarkInfo query(String tagId) {
        Cursor c = query(null, "id=?", new String[]{tagId}, null);
        MarkInfo info = null;
        if (c != null) {
            if (c.moveToFirst()) {
                info = MarkInfo.fromCursor(c);
            }
            c.close();
        }
        return info;
    }

    @Override
    public void bulkInsert(List<MarkInfo> list) {
        for (MarkInfo info : list) {
            update(info);
        }
    }

    @Override
    public int update(MarkInfo info) {
        ContentValues cv = getContentValues(info);
        int rows = update(cv, "id=?", new String[]{info.tagId});
        // An update that touches no row means the tag is new, so it is inserted and reported as
        // one row.
        if (rows == 0) {
            insert(cv);
            rows = 1;
        }
        return rows;
    }

    @Override
    public int delelteItem(MarkInfo info) {
        return delete("id=?", new String[]{info.tagId});
    }

    @Override
    public int deleteAll() {
        return delete(null, null);
    }

    /** Keeps only the newest count marks. */
    @Override
    public int deleteMore(int count) {
        // The subquery keeps the first count rows by updateTime DESC and every other row is
        // removed; with count 0 the subquery is empty and all rows go. The table name is written
        // out here, so it must match the table behind the content URI.
        return delete("_id NOT IN (SELECT _id FROM TagCacheItem ORDER BY " + ORDER + " LIMIT " + count + ")", null);
    }

    @Override
    public CursorLoader getCursorLoader() {
        // No selection, so every row behind the URI is loaded.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, ORDER);
    }
}
