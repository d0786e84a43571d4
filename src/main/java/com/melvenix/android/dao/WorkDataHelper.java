package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.data.Category;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.TodoMessage;

import java.util.ArrayList;
import java.util.List;

public class WorkDataHelper extends BaseDataHelper {

	/**
	 * Written and matched as its toString() value, so two Category values with the same string
	 * share rows.
	 */
	private Category mCategory;

	public WorkDataHelper(Context context,
			Category category) {
		super(context);
		mCategory = category;
	}

	@Override
	protected Uri getContentUri() {
		return MelvenixProvider.TODO_CONTENT_URI;
	}

	/**
	 * update_time holds the long from getUpdateDate().getTime(), which is what getCursorLoader
	 * sorts on.
	 */
	private ContentValues getContentValues(TodoMessage msg) {
		ContentValues values = new ContentValues();
		
		values.put("id", msg.getTodoId());
		values.put("network", mNetwork);
		values.put("category", mCategory.toString());
		values.put("json", msg.toJson());
		values.put(WorkDBInfo.UPDATETIME,msg.getUpdateDate().getTime());
		return values;
	}

	/**
	 * Returns the first row in scope with this id, or null.
	 */
	public TodoMessage query(String id) {
		TodoMessage msg = null;
		Cursor cursor = query(null, "network" + "=? AND " + "category" + "=? AND "
				+ "id" + "= ?", new String[] { mNetwork,
				String.valueOf(mCategory.toString()), id }, null);
		if (cursor != null && cursor.moveToFirst()) {
			msg = TodoMessage.fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return msg;
	}

	/**
	 * Converts all messages and passes them to the base bulkInsert as one array. Unlike the notice
	 * helpers, it tries no update first.
	 */
	public void bulkInsert(List<TodoMessage> messages) {
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (TodoMessage msg : messages) {
			ContentValues values = getContentValues(msg);
			contentValues.add(values);
		}
		ContentValues[] valueArray = new ContentValues[contentValues.size()];
		bulkInsert(contentValues.toArray(valueArray));
	}

	public void update(TodoMessage msg) {
		ContentValues values = getContentValues(msg);
		// Matches on id within this helper's network and category only.
		update(values, "network" + "=? AND " + "category" + "=? AND " + "id" + "=?",
				new String[] { mNetwork, String.valueOf(mCategory.toString()),
						msg.getTodoId() });
	}

	public int deleteAll() {
		// Deletes the scoped rows directly on the writable database. deleteAllAndUpdate removes
		// the same rows through the base delete instead.
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
					.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(WorkDBInfo.TABLE_NAME, "network" + "=? AND "
					+ "category" + "=?", new String[] { mNetwork,
					String.valueOf(mCategory.toString()) });
			return row;
		}
	}

	public int deleteAllAndUpdate() {
		synchronized (MelvenixDbBuilder.DBLock) {
			return delete("network" + "=? AND " + "category" + "=?", new String[] {
					mNetwork, String.valueOf(mCategory.toString()) });
		}
	}

	/**
	 * Not limited to this network and category: a matching id is removed from every scope.
	 */
	public int deleteByTodoId(String id) {
		return delete("id=?", new String[] { id });
	}

	/**
	 * Keeps the count rows with the highest ids and deletes the older ones. Example: with ids 105,
	 * 109, 114 and 120 and count 3, the query reads 120, 114 and 109. The last of these, 109, is
	 * the cutoff, so only 105 is removed. With fewer than count rows, nothing is deleted.
	 */
	public int deleteMore(int count) {
		if (count < 1) {
			return 0;
		}
		String statusId = null;
		MelvenixDbBuilder.MelvenixDBHelper mDBHelper = null;
		SQLiteDatabase db = null;
		// id 删除老的数据
		String sql = "select " + "id" + "," + "network"
				+ "," + "category" + " from " + WorkDBInfo.TABLE_NAME
				+ " where " + "network" + "=? AND " + "category"
				+ "=? order by ID DESC limit " + count;
		synchronized (MelvenixDbBuilder.DBLock) {
			mDBHelper = MelvenixDbBuilder.getDBHelper();
			db = mDBHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { mNetwork,
					String.valueOf(mCategory.toString()) });
			int result = 0;
			if (cursor != null && cursor.getCount() == count
					&& cursor.moveToLast()) {
				statusId = cursor.getString(0);
			}
			cursor.close();
			if (statusId != null) {
				result = db.delete(WorkDBInfo.TABLE_NAME, "network" + "=? AND "
						+ "category" + "=? AND " + "id" + "<?",
						new String[] { mNetwork,
								String.valueOf(mCategory.toString()), statusId });
			}
			return result;
		}
	}

	/**
	 * Lists the scoped rows newest update_time first.
	 */
	public CursorLoader getCursorLoader() {
		return new CursorLoader(getContext(), getContentUri(), null, "network"
				+ "=? AND " + "category" + "=?", new String[] { mNetwork,
				String.valueOf(mCategory.toString()) }, WorkDBInfo.UPDATETIME+" DESC");
	}

	/**
	 * 数据库列
	 * 
	 */
	public final static class WorkDBInfo implements KDBaseColumns {
		public static final String TABLE_NAME = "todo";
		public static final String UPDATETIME = "update_time";

		/**
		 * Only update_time is declared in this definition. The id, network, category and json
		 * columns that getContentValues writes are not added here.
		 */
		public final static SQLiteTable TABLE = new KDSQLiteTable(
				TABLE_NAME)
				.addColumn(new Column(WorkDBInfo.UPDATETIME, null,
						Column.DataType.INTEGER));

		private WorkDBInfo() {
		}

	}

}
