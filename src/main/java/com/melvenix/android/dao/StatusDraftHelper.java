/*
 * Stores status drafts as JSON rows in the status_draft table, and stamps each row with the
 * helper's network and category so that every query, update and delete stays inside that pair. The
 * network comes from the signed-in user's open_eid when the helper is built. getContentValues
 * builds the row from a Draft and is shared by update and both bulkInsert paths. Lookups by row
 * _id, by status id, or by status id plus create time rebuild Draft objects with Draft.fromCursor.
 * update and the delete methods run under MelvenixDbBuilder.DBLock, while the reads and the count
 * take no lock.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.Draft;
import com.dornemex.eas.eclite.model.Me;

import java.util.ArrayList;
import java.util.List;

public class StatusDraftHelper extends BaseDao<Draft> {

	public StatusDraftHelper() {
		super("");
		// Captured once, so later changes to Me do not move this instance's scope.
		this.mNetwork = Me.get().open_eid;
	}

	/**
	 * Network and category come from the helper, not from the draft, so a row written here always
	 * falls inside this helper's scoped queries. The draft's id is not put into the values, so
	 * update leaves the row's _id as it is and matches on it in the where clause.
	 */
	private ContentValues getContentValues(Draft dragft) {
		ContentValues values = new ContentValues();

		values.put("network", mNetwork);
		values.put("category", mCategory);
		// 加一列 状态id
		values.put(DraftDBInfo.STATUS_ID, dragft.getStatusId());
		// 加一列 状态发送草稿时间
		values.put(DraftDBInfo.STATUS_CREATE, dragft.getCreateAt());

		// The whole draft is kept as JSON. status_id and status_create are copied out only so that
		// deleteByTime and queryAllByStatusId can filter on them in SQL.
		values.put("json", dragft.toJson());
		return values;
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst and getInt(0) return 0 for an empty
	 * scope rather than failing.
	 */
	public int queryCount() {
		StringBuffer stringBuffer = new StringBuffer("select count(*) from ");
		stringBuffer.append(DraftDBInfo.TABLE_NAME);
		stringBuffer.append(" where ");
		stringBuffer.append("network" + "=? AND "
				+ "category" + "=?");
		MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
				.getDBHelper();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(stringBuffer.toString(), new String[]{
				mNetwork, mCategory});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Rewrites the row whose _id equals the draft's id within this network and category. Returns
	 * the number of rows changed, which is 0 when the row exists only under another scope.
	 */
	public int update(Draft dragft) {
		synchronized (MelvenixDbBuilder.DBLock) {
			ContentValues value = getContentValues(dragft);
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
					.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db
					.update(DraftDBInfo.TABLE_NAME, value,
							"network" + "=? AND "
									+ "category" + "=? AND "
									+ "_id" + "=?",
							new String[]{mNetwork, mCategory,
									String.valueOf(dragft.getId())});
			return row;
		}
	}

	/**
	 * Removes one draft by _id within scope. A draft stored under another network or category is
	 * left alone and 0 is returned.
	 */
	public int delete(Draft dragft) {
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
					.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(DraftDBInfo.TABLE_NAME,
					"network" + "=? AND " + "category"
							+ "=? AND " + "_id" + "=?", new String[]{
							mNetwork, mCategory, String.valueOf(dragft.getId())});
			return row;
		}
	}

	/**
	 * Matches on status id and create time together and ignores the draft's own _id. The create
	 * time is bound as String.valueOf of getCreateAt and compared against the INTEGER
	 * status_create column.
	 */
	public int deleteByTime(String statusId, Draft dragft) {
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
					.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(DraftDBInfo.TABLE_NAME,
					"network" + "=? AND " + "category"
							+ "=? AND " + DraftDBInfo.STATUS_CREATE + "=? AND "
							+ DraftDBInfo.STATUS_ID + "=?", new String[]{
							mNetwork, mCategory,
							String.valueOf(dragft.getCreateAt()), statusId});
			return row;
		}
	}

	@Override
	public Draft query(String _id) {
		Draft status = null;
		Cursor cursor = query(DraftDBInfo.TABLE_NAME, null,
				"network" + "=? AND " + "category"
						+ "=? AND " + "_id" + "= ?", new String[]{
						mNetwork, mCategory, _id}, null);
		if (cursor.moveToFirst()) {
			status = Draft.fromCursor(cursor);
		}

		cursor.close();
		return status;
	}

	/**
	 * Runs the same scoped _id lookup as query but only checks whether any row came back, without
	 * building a Draft.
	 */
	public boolean isExist(String _id) {
		boolean isExist = false;
		Cursor cursor = query(DraftDBInfo.TABLE_NAME, null,
				"network" + "=? AND " + "category"
						+ "=? AND " + "_id" + "= ?", new String[]{
						mNetwork, mCategory, _id}, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns every draft in scope in cursor order. A null or empty cursor gives an empty list,
	 * never null.
	 */
	public List<Draft> queryAll() {
		List<Draft> users = new ArrayList<Draft>();
		Cursor cursor = query(DraftDBInfo.TABLE_NAME, null,
				"network" + "=? AND " + "category" + "=?",
				new String[]{mNetwork, mCategory}, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
				return users;
			} else {
				return users;
			}
		} else {

			while (cursor.moveToNext()) {
				users.add(Draft.fromCursor(cursor));
			}
			if (cursor != null) {
				cursor.close();
			}


		}
		return users;
	}

	/**
	 * Same as queryAll, narrowed to the drafts whose status_id column equals the given id.
	 */
	public List<Draft> queryAllByStatusId(String statusId) {
		List<Draft> users = new ArrayList<Draft>();
		Cursor cursor = query(DraftDBInfo.TABLE_NAME, null,
				"network" + "=? AND " + "category"
						+ "=? AND " + DraftDBInfo.STATUS_ID + "=?",
				new String[]{mNetwork, mCategory, statusId}, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
				return users;
			} else {
				return users;
			}
		} else {

			while (cursor.moveToNext()) {
				users.add(Draft.fromCursor(cursor));
			}
			if (cursor != null) {
				cursor.close();
			}


		}
		return users;
	}

	/**
	 * Builds one row with getContentValues and returns the result of the base insert for it.
	 */
	public long bulkInsert(Draft data) {
		ContentValues values = getContentValues(data);

		return insert(DraftDBInfo.TABLE_NAME, values);
	}

	@Override
	public void bulkInsert(List<Draft> datas) {
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();

		for (Draft user : datas) {
			ContentValues values = getContentValues(user);
			contentValues.add(values);

		}
		ContentValues[] valueArray = new ContentValues[contentValues.size()];
		bulkInsert(DraftDBInfo.TABLE_NAME, contentValues.toArray(valueArray));

	}

	@Override
	public int deleteAll() {
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
					.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(DraftDBInfo.TABLE_NAME,
					"network" + "=? AND " + "category"
							+ "=?", new String[]{mNetwork, mCategory});
			return row;
		}
	}

	/**
	 * Only status_id and status_create are declared in this table definition. The private
	 * constructor keeps the holder from being instantiated.
	 */
	public final static class DraftDBInfo implements KDBaseColumns {
		public static final String TABLE_NAME = "status_draft";
		/** 状态id */
		public static final String STATUS_ID = "status_id";
		/** 状态创建时间 */
		public static final String STATUS_CREATE = "status_create";

		public final static SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
				.addColumn(STATUS_ID, Column.DataType.TEXT).addColumn(STATUS_CREATE,
						Column.DataType.INTEGER);

		private DraftDBInfo() {
		}
	}

}
