/*
 * Keeps a keyword search history in the SearchHistory table, scoped to the current user's open_eid
 * and split by a type string. Type "1" marks CRM entries; any other value, including "0" and NULL,
 * counts as an ordinary contact. insertOrUpdate refreshes an existing keyword's time or inserts
 * it, and queryListByLimit returns the newest entries first, up to a limit. The deletes clear
 * either all ordinary entries or one exact type. Reads and writes go through BaseDao helpers,
 * while the deletes take MelvenixDbBuilder.DBLock and use the writable database directly.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.SearchHistory;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDaoHelper extends BaseDao<SearchHistory> {
	/**
	 * deleteAll concatenates this value into its SQL, while queryListByLimit binds it as an
	 * argument.
	 */
	public static final String TYPE_CRM = "1";

	@Override
	public SearchHistory query(String historyId) {
		return null;
	}

	@Override
	public void bulkInsert(List<SearchHistory> historys) {
	}

	/**
	 * Deletes the current eid's history but keeps CRM rows. Rows with a NULL type are deleted too,
	 * because they count as ordinary contacts.
	 */
	@Override
	public int deleteAll() {
		int rows;
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// The "is null" branch is needed because "type <> 1" is not true for a NULL type, so
			// those rows would otherwise survive.
			String whereClause = SearchHistoryInfo.EID + " = ? and ("
					+ SearchHistoryInfo.TYPE + " <> " + TYPE_CRM + " or "
					+ SearchHistoryInfo.TYPE + " is null)";
			rows = db.delete(SearchHistoryInfo.TABLE_NAME, whereClause,
					new String[] { Me.get().open_eid });
		}
		return rows;
	}

	public SearchHistoryDaoHelper() {
		super("");
	}

	/**
	 * A null item gives empty values. The type column is never set here.
	 */
	private ContentValues getContentValues(SearchHistory item) {
		ContentValues cv = new ContentValues();
		if (item != null) {
			cv.put(SearchHistoryInfo.KEYWORD, item.keyWord);
			cv.put(SearchHistoryInfo.UPDATETIME, item.updateTime);
			cv.put(SearchHistoryInfo.EID, item.eid);
		}
		return cv;
	}

	public List<SearchHistory> queryListByLimit(int limit) {
		// Defaults to type "0", the ordinary-contact history.
		return queryListByLimit(limit, "0");
	}

	/**
	 * type = 0 非crm联系人
	 * type = 1 crm联系人
	 */
	public List<SearchHistory> queryListByLimit(int limit, String type) {
		// A limit of zero or less returns null without querying. No matching rows also gives null,
		// never an empty list.
		if (limit > 0) {
			List<SearchHistory> list = null;
			String sortOrder = SearchHistoryInfo.UPDATETIME + " DESC";
			Cursor cursor;

			// Type "0" also matches rows with a NULL type. Any other type matches exactly, so "1"
			// returns only CRM rows.
			if ("0".equals(type)) { //查询通讯录联系人
				cursor = query(SearchHistoryInfo.TABLE_NAME, null, SearchHistoryInfo.EID
								+ " = ? and (" + SearchHistoryInfo.TYPE + " <> ? or type is null)",
						new String[] { Me.get().open_eid, TYPE_CRM }, sortOrder,
						String.valueOf(limit));
			}
			else {
				cursor = query(SearchHistoryInfo.TABLE_NAME, null,
						SearchHistoryInfo.EID + " = ? and " +
								SearchHistoryInfo.TYPE+ " =  ?",
						new String[] { Me.get().open_eid, type}, sortOrder, String.valueOf(limit));
			}

			if (cursor.moveToFirst()) {
				list = new ArrayList<SearchHistory>();
				while (!cursor.isAfterLast()) {
					SearchHistory item = new SearchHistory();
					item.keyWord = cursor.getString(cursor
							.getColumnIndex(SearchHistoryInfo.KEYWORD));
					item.updateTime = cursor.getString(cursor
							.getColumnIndex(SearchHistoryInfo.UPDATETIME));
					item.eid = cursor.getString(cursor.getColumnIndex(SearchHistoryInfo.EID));
					item.type = cursor.getString(cursor.getColumnIndex(SearchHistoryInfo.TYPE));
					list.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return list;
		} else {
			return null;
		}
	}

	public void insertOrUpdate(String keyword) {
		insertOrUpdate(keyword, "0");
	}

	/**
	 * type = 0 非crm联系人
	 * type = 1 crm联系人
	 */
	public void insertOrUpdate(String keyword, String type) {
		// A null or empty keyword is ignored. The update matches by keyword alone, so an existing
		// row with that keyword takes this call's type, time and eid whatever they were before.
		// For example, a keyword saved as "1" and then saved as "0" ends up as "0".
		if (!TextUtils.isEmpty(keyword)) {
			ContentValues cv = new ContentValues();
			cv.put(SearchHistoryInfo.KEYWORD, keyword);
			cv.put(SearchHistoryInfo.UPDATETIME,
					String.valueOf(System.currentTimeMillis()));
			cv.put(SearchHistoryInfo.TYPE, type);
			// With a blank eid the column is left out. An inserted row then has a NULL eid, and
			// the eid-filtered queries never return it.
			if (!StringUtils.isBlank(Me.get().open_eid)) {
				cv.put(SearchHistoryInfo.EID, Me.get().open_eid);
			}
			String where = SearchHistoryInfo.KEYWORD + " =?";
			String[] selectionArgs = new String[] { keyword };
			int row = update(SearchHistoryInfo.TABLE_NAME, cv, where,
					selectionArgs);
			// Inserts only when no existing row had this keyword.
			if (row <= 0) {
				insert(SearchHistoryInfo.TABLE_NAME, cv);
			}
		}
	}

	/**
	 * 根据类型删除所有的历史记录
	 */
	public int deleteAllHistoryByType(String type) {
		// Matches the type exactly, so rows with a NULL type stay, unlike in deleteAll.
		int rows;
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			rows = db.delete(SearchHistoryInfo.TABLE_NAME,
					 SearchHistoryInfo.EID + " = ? and " + SearchHistoryInfo.TYPE + " = ?",
					new String[] { Me.get().open_eid ,type});
		}
		return rows;
	}

	/**
	 * 搜索历史数据库字段
	 */
	public static final class SearchHistoryInfo implements KDBaseColumns {
		private SearchHistoryInfo() {
		}

		public static final String TABLE_NAME = "SearchHistory";

		public static final String KEYWORD = "key_word";
		public static final String UPDATETIME = "update_time";
		public static final String EID = "eid";
		public static final String TYPE = "type";

		public static final SQLiteTable TABLE = new KDSQLiteTable(
				"SearchHistory").addColumn(KEYWORD, Column.DataType.TEXT)
				.addColumn(UPDATETIME, Column.DataType.TEXT)
				.addColumn(EID, Column.DataType.TEXT)
				.addColumn(TYPE, Column.DataType.TEXT);

	}


}
