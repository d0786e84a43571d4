/*
 * Caches statuses as JSON in status_timeline. Each row is tagged with the inherited mNetwork, this
 * helper's category ordinal, the status id and a send status. Nearly every read, update and delete
 * filters by network and category, so helpers for different categories share the table but see
 * only their own rows. Send status 0 means confirmed and 2 means failed. bulkUpdate first drops
 * failed rows, resets stored ids to 0 and batch-inserts the new ones. insertStatusToGetId assigns
 * local ids derived from the current top id, and deleteMore trims the cache to the newest N rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.Status;
import com.melvenix.android.util.DebugTool;

import java.util.ArrayList;
import java.util.List;

public class StatusDataHelper extends AbstractDataHelper<Status> {

	/**
	 * This enum supplies the ordinal written to rows. The superclass field set below gets the
	 * constant's name instead.
	 */
	private StatusCategory mCategory;

	public StatusDataHelper(Context context, StatusCategory category) {
		super(context);
		this.mCategory = category;
		super.mCategory = category.name();
	}

	@Override
	protected Uri getContentUri() {
		return MelvenixProvider.STATUS_CONTENT_URI;
	}

	/**
	 * The category is stored as an ordinal, so reordering the StatusCategory constants changes
	 * which stored rows each category sees.
	 */
	private ContentValues getContentValues(Status status) {
		ContentValues cv = new ContentValues();
		cv.put("id", status.getId());
		cv.put("network", mNetwork);
		cv.put("category", mCategory.ordinal());
		int sendStatus = status.sendStatus;
		cv.put(StatusDBInfo.SEND_STATUS, sendStatus);
		cv.put("json", status.toJson());
		return cv;
	}

	@Override
	public Status query(String statusId) {
		DebugTool.info("DB", "query " + statusId);
		Status status = null;
		Cursor c = query(
				null,
				new StringBuilder().append("network")
						.append("=? AND ").append("category").append("=? AND ")
						.append("id").append("= ?").toString(),
				new String[] { mNetwork, String.valueOf(mCategory.ordinal()),
						statusId }, null);
		if (c != null && c.moveToFirst()) {
			status = Status.fromCursorWithoutCache(c);
		}
		c.close();

		return status;
	}

	@Override
	public void bulkInsert(List<Status> statuses) {
		bulkUpdate(statuses);
	}

	/**
	 * Costs one query per status. Statuses already stored are updated one at a time with
	 * sendStatus forced to 0, which also changes the caller's object. New statuses are collected
	 * and written in a single array bulkInsert. bulkInsert(List) delegates here.
	 */
	public void bulkUpdate(List<Status> statuses) {
		deleteSentFailed();
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		for (Status status : statuses) {
			Status status2 = query(status.getId());
			if (status2 != null) {
				status.sendStatus = 0;
				update(status);
			} else {
				ContentValues cv = getContentValues(status);
				cvs.add(cv);
			}
		}

		ContentValues[] values = new ContentValues[cvs.size()];
		values = cvs.toArray(values);
		bulkInsert(values);
	}

	@Override
	public int update(Status status) {
		DebugTool.info("DB", "update " + status.id);
		ContentValues cv = getContentValues(status);
		return update(
				cv,
				new StringBuilder().append("network")
						.append("=? AND ").append("category").append("=? AND ")
						.append("id").append("= ?").toString(),
				new String[] { mNetwork, String.valueOf(mCategory.ordinal()),
						status.id });
	}

	/**
	 * Updates each status under DBLock. A status with no matching row is skipped, not inserted.
	 */
	public void updateAll(List<Status> statuses) {
		DebugTool.info("DB", "updateAll " + statuses.size());
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();

			String category = String.valueOf(mCategory.ordinal());
			for (Status status : statuses) {
				ContentValues cv = getContentValues(status);
				String where = new StringBuilder().append("network")
						.append("=? AND ").append("category").append("=? AND ").append("id")
						.append("= ?").toString();
				db.update(StatusDBInfo.TABLE_NAME, cv, where,
						new String[] { mNetwork, category, status.id });
			}
		}
	}

	@Override
	public int deleteAll() {
		DebugTool.info("DB", "deleteAll ");
		int rows;
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			rows = db.delete(StatusDBInfo.TABLE_NAME, "network=? AND category=?",
					new String[] { mNetwork, String.valueOf(mCategory.ordinal()) });
		}
		return rows;
	}

	@Override
	public int deleteMore(int needSaved) {
		int deletedNum = 0;
		DebugTool.info("DB", "deleteMore count = " + needSaved);
		if (needSaved >= 1) {
			String lastId = null;
			String sql = "select id,network,category from " + StatusDBInfo.TABLE_NAME
					+ " where network=? AND category=? order by ID DESC limit " + needSaved;
			synchronized (MelvenixDbBuilder.DBLock) {
				MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
				SQLiteDatabase db = mDBHelper.getWritableDatabase();

				Cursor cursor = db.rawQuery(sql, new String[]{mNetwork,
						String.valueOf(mCategory.ordinal())});
				if (cursor != null && cursor.getCount() == needSaved) {
					if (cursor.moveToLast()) {
						lastId = cursor.getString(0);
					}
				}
				cursor.close();

				if (lastId != null) {
					deletedNum = db
							.delete(StatusDBInfo.TABLE_NAME,
									"network=? AND category=? AND id<?",
									new String[]{mNetwork,
											String.valueOf(mCategory.ordinal()),
											lastId});
				}
			}
		}
		return deletedNum;
	}

	@Override
	public CursorLoader getCursorLoader() {
		DebugTool.info("DB", "getCursorLoader");
		// The hotsTimeline category has no ORDER BY, so it keeps SQLite's unspecified order; every
		// other category is sorted newest id first.
		if (mCategory.equals(StatusCategory.hotsTimeline)) {
			return new CursorLoader(getContext(), getContentUri(), null,
					"network=? AND category=?",
					new String[] { mNetwork,
							String.valueOf(mCategory.ordinal()) }, null);
		} else {
			return new CursorLoader(getContext(), getContentUri(), null,
					new StringBuilder().append("network")
							.append("=? AND ").append("category").append("=?")
							.toString(), new String[] { mNetwork,
							String.valueOf(mCategory.ordinal()) },
					"id DESC");
		}
	}

	/**
	 * Uses the same selection and ordering as getCursorLoader. The caller must close the returned
	 * cursor.
	 */
	public Cursor getCursor() {
		DebugTool.info("DB", "getCursor");
		if (mCategory.equals(StatusCategory.hotsTimeline)) {
			return query(getContentUri(), null, "network=? AND category=?",
					new String[] { mNetwork,
							String.valueOf(mCategory.ordinal()) }, null);
		} else {
			return query(getContentUri(), null, new StringBuilder()
					.append("network").append("=? AND ")
					.append("category").append("=?").toString(),
					new String[] { mNetwork,
							String.valueOf(mCategory.ordinal()) },
					"id DESC");
		}
	}

	/**
	 * 获取缓存数据
	 */
	public List<Status> getListStatus(int pageSize) {
		// Reads at most pageSize cursor positions. A position whose fromCursor returns null still
		// counts, so the list can be shorter. The result is null for an empty or null cursor, and
		// an empty list when pageSize is 0 or less.
		DebugTool.info("DB", "getListStatus pageSize = " + pageSize);
		Cursor cursor = getCursor();
		List<Status> listStatus = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				listStatus = new ArrayList<Status>();
				cursor.moveToFirst();
				while ((!cursor.isAfterLast()) && cursor.getPosition() < pageSize) {
					Status item = Status.fromCursor(cursor);
					if (item != null) {
						listStatus.add(item);
					}
					cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return listStatus;
	}

	private String getTopestStatusId() {
		// "0" is returned when the category has no rows.
		String statusId = "0";
		Cursor cursor = query(
				null,
				new StringBuilder().append("network")
						.append("=? AND ").append("category").append("=?")
						.toString(), new String[] { mNetwork,
						String.valueOf(mCategory.ordinal()) },
				"id DESC");
		if (cursor != null && cursor.moveToFirst()) {
			Status status = Status.fromCursor(cursor);
			if (status != null) {
				statusId = status.id;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return statusId;
	}

	public String insertStatusToGetId(Status status) {
		String ret = null;
		if (status == null) {
			ret = null;
		} else {
			// The new id is the top id with "1" appended as text. For example, "57" becomes "571",
			// and an empty category gives "01".
			status.id = getTopestStatusId() + "1";
			ContentValues values = getContentValues(status);
			insert(values);
			ret = status.id;
		}
		return ret;
	}

	/**
	 * Matches on id alone, so it can rewrite a row of any network or category. The values then
	 * stamp that row with this helper's network and category.
	 */
	public int updateStatusById(String statusId, Status status) {
		ContentValues cv = getContentValues(status);
		return update(cv, "id=?", new String[] { statusId });
	}

	/**
	 * Only rows with send status 0 count. This returns null when there are none, whereas
	 * getTopestStatusId returns "0".
	 */
	public String getNetWorkTopStatusId() {
		String statusId = null;
		Cursor cursor = query(
				null,
				new StringBuilder().append("network")
						.append("=? AND ").append("category").append("=?")
						.append(" AND ").append(StatusDBInfo.SEND_STATUS)
						.append("=?").toString(),
				new String[] { mNetwork, String.valueOf(mCategory.ordinal()),
						String.valueOf(0) }, "id DESC");
		if (cursor != null && cursor.moveToFirst()) {
			Status status = Status.fromCursor(cursor);
			if (status != null) {
				statusId = status.id;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return statusId;
	}

	/**
	 * Removes this network and category's rows with send status 2 and returns the count.
	 * bulkUpdate calls it first.
	 */
	public int deleteSentFailed() {
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			return db.delete(
					StatusDBInfo.TABLE_NAME,
					new StringBuilder().append("network")
							.append("=? AND ").append("category")
							.append("=? AND ").append(StatusDBInfo.SEND_STATUS)
							.append("=?").toString(),
					new String[] { mNetwork,
							String.valueOf(mCategory.ordinal()),
							String.valueOf(2) });
		}
	}

	/**
	 * 信息数据库字段
	 */
	public static final class StatusDBInfo implements KDBaseColumns {
		private StatusDBInfo() {

		}

		/**
		 * The shown code uses 0 for confirmed and 2 for failed.
		 */
		public static final String SEND_STATUS = "send_status";
		public static final String TABLE_NAME = "status_timeline";
		public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
				.addColumn(SEND_STATUS, Column.DataType.INTEGER);
	}

	@Override
	public int delelteItem(Status data) {
		// Deletes by id alone, across every network and category.
		return delete("id=?", new String[]{data.getId()});
	}
}
