/*
 * Serves stored step counts through the content provider API, where only query and delete do any
 * work. A URI whose text contains the keyword is routed to the database helper. Any other URI gets
 * a null cursor and no deletion.
 */
package com.renrito.third.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renrito.third.util.DateUtil;
import com.renrito.third.db.DBUtils;

import java.util.Date;

public class StepContentProvider extends ContentProvider {
    private final String stepKeyword = "hipalstep";

    private DBUtils dbUtils;

    @Override
    public boolean onCreate() {
        if (dbUtils == null) {
            dbUtils = DBUtils.getInstance(getContext());
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // This is a substring match on the whole URI text, so any authority or path containing the
        // keyword qualifies.
        if (uri.toString().contains(stepKeyword)) {
            // A non-empty selection is parsed as one date and returns that day's steps.
            // selectionArgs and sortOrder are never used.
            if (selection != null && !TextUtils.isEmpty(selection)) {
                Date date = DateUtil.parseDate(selection);
                cursor = dbUtils.getOneDayStepsCursor(date);
            } else {
                // the projection carries the start and end dates of a period
                if (projection != null && projection.length >= 2) {
                    // Only the first two projection entries are read, as start and end dates. With
                    // fewer entries, all records are returned.
                    Date startDate = DateUtil.parseDate(projection[0]);
                    Date endDate = DateUtil.parseDate(projection[1]);
                    cursor = dbUtils.getPeriodStepsCursor(startDate, endDate);
                } else {
                    cursor = dbUtils.getAllStepCursor();
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        if (uri.toString().contains(stepKeyword)) {
            dbUtils.deleteStep(where);
        }
        // Always reports 0 rows. The where string goes to deleteStep unchanged, and selectionArgs
        // is ignored.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return 0;
    }
}
