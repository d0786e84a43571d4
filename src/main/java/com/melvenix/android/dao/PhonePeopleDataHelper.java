/*
 * Stores phone-book contacts in the PhonePeople SQLite table and keeps, for each row, an invite
 * status and an upload flag. bulkUpdate writes a batch keyed by id and number, and rows it has to
 * insert get upload flag 0. getContactPersonForUpload then reads rows whose flag is not 1, and
 * setContactPersonUploaded sets the flag to 1 on rows matched by name and fixed number.
 * updateInviteStatus and getInviteStatus write and read the invite status under that same name and
 * fixed-number key. The remaining inherited operations return null or 0 without touching the
 * table.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;

import java.util.ArrayList;
import java.util.List;

public class PhonePeopleDataHelper extends AbstractDataHelper<PhonePeople> {

	public PhonePeopleDataHelper(Context context) {
		super(context);
	}

	@Override
	public PhonePeople query(String contactId) {
		return null;
	}

	@Override
	public void bulkInsert(List<PhonePeople> contacts) {
	}

	/**
	 * Writes contact.inviteStauts to every row with the contact's name and fixed number. If no row
	 * matches, nothing is inserted. Any exception ends the method quietly, so the caller gets no
	 * result either way.
	 */
	public void updateInviteStatus(PhonePeople contact) {
		SQLiteDatabase db = null;
		try {
			db = MelvenixDbBuilder.getDBHelper()
					.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(PhonePeopleDBInfo.p_inviteStauts,
					contact.inviteStauts);
			db.update(PhonePeopleDBInfo.TABLE_NAME, cv,
					PhonePeopleDBInfo.p_name + "=? and "
							+ PhonePeopleDBInfo.p_numberFixed + "=?",
					new String[] { contact.getName(), contact.getNumberFixed() });
		} catch (Exception e) {

		}
	}

	/**
	 * Copies the stored invite status into the contact object in place, taken from the first row
	 * with the same name and fixed number. When no row matches, the field keeps its current value.
	 */
	public void getInviteStatus(PhonePeople contact) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = MelvenixDbBuilder.getDBHelper()
					.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(PhonePeopleDBInfo.p_inviteStauts,
					contact.inviteStauts);
			c = db.query(
					PhonePeopleDBInfo.TABLE_NAME,
					null,
					PhonePeopleDBInfo.p_name + "=? and "
							+ PhonePeopleDBInfo.p_numberFixed + "=?",
					new String[] { contact.getName(), contact.getNumberFixed() },
					null, null, null);
			if (c.moveToFirst()) {
				String inviteStatusStr = c.getString(c
						.getColumnIndex(PhonePeopleDBInfo.p_inviteStauts));
				// The column is declared TEXT, so the value is parsed here. For example, "2" gives
				// 2, while a null or non-numeric value falls back to 0.
				int inviteStatus = 0;
				try {
					inviteStatus = Integer.parseInt(inviteStatusStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				contact.inviteStauts = inviteStatus;
			}
		} catch (Exception e) {

		} finally {
			// Runs in finally, so the cursor is also closed when the query or the parsing throws.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * Saves the whole batch in one transaction: each contact updates the row matching its id and
	 * number, or is inserted when no row matched. An exception skips setTransactionSuccessful, so
	 * endTransaction rolls back every contact in the batch.
	 */
	public void bulkUpdate(List<PhonePeople> contacts) {
		SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (PhonePeople contact : contacts) {
				ContentValues cv = new ContentValues();
				cv = getContentValues(contact);
				int rows = db.update(PhonePeopleDBInfo.TABLE_NAME, cv,
						PhonePeopleDBInfo.p_id + "=? and "
								+ PhonePeopleDBInfo.p_number + "=?",
						new String[] { contact.getId(), contact.getNumber() });
				if (rows == 0) {
					// getContentValues leaves the flag out, so updated rows keep their flag. New
					// rows start at 0, which makes getContactPersonForUpload pick them up.
					cv.put(PhonePeopleDBInfo.p_uploadFlag, 0);
					db.insert(PhonePeopleDBInfo.TABLE_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Marks people as uploaded by setting the flag to 1 on rows matching their name and first
	 * phone. That phone is the fixed number that getContactPersonForUpload put there. A null or
	 * empty list returns before the database is opened.
	 */
	public void setContactPersonUploaded(List<ContactPerson> contacts) {
		if (contacts == null || contacts.isEmpty())
			return;
		SQLiteDatabase db = null;
		db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			// A single ContentValues serves every row, because only the flag changes.
			ContentValues cv = new ContentValues();
			cv.put(PhonePeopleDBInfo.p_uploadFlag, 1);
			for (ContactPerson contact : contacts) {
				db.update(PhonePeopleDBInfo.TABLE_NAME, cv, PhonePeopleDBInfo.p_name + "=? and " + PhonePeopleDBInfo.p_numberFixed + "=?", new String[]{contact.name, contact.phones[0]});
			}
			db.setTransactionSuccessful();
		} catch (Exception localException) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Collects rows whose upload flag is not 1. In SQL, a NULL flag does not satisfy "<> 1", so
	 * such rows are not returned. The result is null only when the cursor is null; otherwise it is
	 * a list, possibly empty.
	 */
	public List<ContactPerson> getContactPersonForUpload(){
		List<ContactPerson> personList = null;
		String selection = PhonePeopleDBInfo.p_uploadFlag+" <> 1";
		SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getReadableDatabase();
		Cursor c = db.query(PhonePeopleDBInfo.TABLE_NAME, null, selection, null, null, null, null);
		if (c != null) {
			personList = new ArrayList<ContactPerson>();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ContactPerson person = new ContactPerson();
				person.name = c.getString(c.getColumnIndex(PhonePeopleDBInfo.p_name));

				String phoneNumber = c.getString(c.getColumnIndex(PhonePeopleDBInfo.p_numberFixed));
				List<String> phones = new ArrayList<String>();
				// Rows with an empty fixed number are skipped, so each returned person carries
				// exactly one phone.
				if (!TextUtils.isEmpty(phoneNumber)) {
					phones.add(phoneNumber);
				}
				if (phones != null && !phones.isEmpty()) {
					person.phones = ((String[]) phones.toArray(new String[phones.size()]));
					personList.add(person);
				}
				c.moveToNext();
			}
			c.close();
		}
		return personList;
	}
	
	@Override
	protected Uri getContentUri() {
		return MelvenixProvider.PHONEPEOPLE_CONTENT_URI;
	}

	/**
	 * 构建联系人的ContentValues
	 */
	private ContentValues getContentValues(PhonePeople contact) {
		// p_uploadFlag is left out on purpose, so an update through these values keeps the row's
		// upload state.
		ContentValues cv = new ContentValues();
		cv.put(PhonePeopleDBInfo.p_id, contact.getId());
		cv.put(PhonePeopleDBInfo.p_name, contact.getName());
		cv.put(PhonePeopleDBInfo.p_number, contact.getNumber());
		cv.put(PhonePeopleDBInfo.p_sort_key, contact.getSort_key());
		cv.put(PhonePeopleDBInfo.p_numberFixed, contact.getNumberFixed());
		cv.put(PhonePeopleDBInfo.p_inviteStauts,
				contact.inviteStauts);
		return cv;
	}

	/**
	 * 电话本所用数据库字段
	 */
	public static final class PhonePeopleDBInfo implements KDBaseColumns {
		private PhonePeopleDBInfo() {
		}

		public static final String TABLE_NAME = "PhonePeople";

		public static final String p_id = "p_id";
		public static final String p_name = "p_name";
		public static final String p_number = "p_number";
		public static final String p_sort_key = "p_sort_key";
		public static final String p_numberFixed = "p_numberFixed";
		public static final String p_inviteStauts = "p_inviteStauts";
		/**
		 * The shown code writes 0 for pending rows and 1 once uploaded.
		 */
		public static final String p_uploadFlag = "p_uploadFlag";

		/**
		 * The invite status is declared TEXT although an int is written, which is why
		 * getInviteStatus parses it.
		 */
		public static final SQLiteTable TABLE = new KDSQLiteTable("PhonePeople")
				.addColumn(p_id, Column.DataType.TEXT)
				.addColumn(p_name, Column.DataType.TEXT)
				.addColumn(p_number, Column.DataType.TEXT)
				.addColumn(p_sort_key, Column.DataType.TEXT)
				.addColumn(p_numberFixed, Column.DataType.TEXT)
				.addColumn(p_inviteStauts, Column.DataType.TEXT)
				.addColumn(p_uploadFlag, Column.DataType.INTEGER);
	}

	@Override
	public int update(PhonePeople status) {
		return 0;
	}

	@Override
	public int deleteMore(int count) {
		return 0;
	}

	@Override
	public int deleteAll() {
		return 0;
	}

	@Override
	public CursorLoader getCursorLoader() {
		return null;
	}

	@Override
	public int delelteItem(PhonePeople data) {
		return 0;
	}
}
