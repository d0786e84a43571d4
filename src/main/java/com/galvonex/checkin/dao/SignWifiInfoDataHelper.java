/*
 * Stores and reads Wi-Fi records (SSID, BSSID and a JSON copy) in a SQLite table, scoped to the
 * category string passed to the constructor and read back as mCategory. Every read and delete
 * filters on that category, and every write stamps it into the row, so helpers with different
 * categories see separate rows in the same table. Reads go through the base class query helper and
 * rebuild objects from the stored JSON column via SignWifiInfo.fromCursor. Single-row inserts and
 * deletes take MelvenixDbBuilder.DBLock and use the writable database directly, while bulk inserts
 * are handed to the base class.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.galvonex.checkin.domain.SignWifiInfo;

import java.util.ArrayList;
import java.util.List;

public class SignWifiInfoDataHelper extends BaseDao<SignWifiInfo> {
    public SignWifiInfoDataHelper(String category) {
        super(category);
    }

    /**
     * Builds one row: this helper's category, the whole object serialized as JSON, plus id, ssid
     * and bssid as separate columns so they can be matched in WHERE clauses without parsing the
     * JSON.
     */
    private ContentValues getContentValues(SignWifiInfo dataInfo) {
        ContentValues values = new ContentValues();
        values.put("category", mCategory);
        values.put("json", dataInfo.toJson());
        values.put("id", dataInfo.getId());
        values.put(SignWifiDataInfo.SSID, dataInfo.getSsid());
        values.put(SignWifiDataInfo.BSSID, dataInfo.getBssid());
        return values;
    }

    @Override
    public SignWifiInfo query(String columnId) {
        SignWifiInfo dataInfo = null;
        Cursor cursor = query(SignWifiDataInfo.TABLE_NAME, null, "category"
                        + "=? AND " + "id" + "=?",
                new String[]{mCategory, columnId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            dataInfo = SignWifiInfo.fromCursor(cursor);
        }
        cursor.close();
        return dataInfo;
    }

    /**
     * Collects every row for this category in cursor order; no matching rows gives an empty list,
     * not null.
     */
    public ArrayList<SignWifiInfo> queryAll() {
        ArrayList<SignWifiInfo> dataInfos = new ArrayList<>();
        Cursor cursor = query(SignWifiDataInfo.TABLE_NAME, null,
                "category" + "=?", new String[]{mCategory}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                dataInfos.add(SignWifiInfo.fromCursor(cursor));
            }
        }
        cursor.close();
        return dataInfos;
    }


    /**
     * Returns only the first row matching this category and BSSID, or null when none matches.
     */
    public SignWifiInfo queryAllByBssid(String bssid) {

            SignWifiInfo dataInfo = null;
            Cursor cursor = query(SignWifiDataInfo.TABLE_NAME, null,

                    "category" + "=? AND " + SignWifiDataInfo.BSSID + "=?", new String[]{mCategory, bssid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                dataInfo = SignWifiInfo.fromCursor(cursor);
            }
            cursor.close();
            return dataInfo;

    }

    public SignWifiInfo queryAllSsid(String ssid) {

        // Unlike the BSSID lookup, this starts from a fresh SignWifiInfo, so a miss returns an
        // empty object rather than null and callers cannot test for null to detect absence.
        SignWifiInfo dataInfo = new SignWifiInfo();
        Cursor cursor = query(SignWifiDataInfo.TABLE_NAME, null,

                "category" + "=? AND " + SignWifiDataInfo.SSID + "=?", new String[]{mCategory, ssid}, null);
        if (cursor != null && cursor.moveToFirst()) {
            dataInfo = SignWifiInfo.fromCursor(cursor);
        }
        cursor.close();
        return dataInfo;

    }


    @Override
    public void bulkInsert(List<SignWifiInfo> dataInfos) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        for (SignWifiInfo dataInfo : dataInfos) {
            ContentValues values = getContentValues(dataInfo);
            contentValues.add(values);
        }

        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert(SignWifiDataInfo.TABLE_NAME, contentValues.toArray(valueArray));
    }


    public void insert(SignWifiInfo dataInfo) {
            // Writes one row while holding the shared DB lock; the row id returned by db.insert is
            // discarded.
            synchronized (MelvenixDbBuilder.DBLock) {
                SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
                ContentValues values = getContentValues(dataInfo);
                db.insert(SignWifiDataInfo.TABLE_NAME, null, values);
            }

    }

    @Override
    public int deleteAll() {
            synchronized (MelvenixDbBuilder.DBLock) {
                SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
              return  db.delete(SignWifiDataInfo.TABLE_NAME, "category" + "=?",
                        new String[]{mCategory});
            }

    }


    /**
     * Schema holder for the signwifidatainfo table, declaring the ssid and bssid text columns; the
     * private constructor prevents instances.
     */
    public static final class SignWifiDataInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "signwifidatainfo";
        public static final String SSID = "ssid";
        public static final String BSSID = "bssid";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(SSID, Column.DataType.TEXT)
                .addColumn(BSSID, Column.DataType.TEXT);
        private SignWifiDataInfo(){}
    }
}
