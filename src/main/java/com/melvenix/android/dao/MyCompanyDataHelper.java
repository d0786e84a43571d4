/*
 * Stores CompanyContact records in the MyCompany table and reads them back. Most access goes
 * through the inherited helpers on MelvenixProvider.MYCOMPANY_CONTENT_URI, while deleting all rows
 * and counting use the database directly. getContentValues turns a contact into a column map for
 * every insert and update, and fromCursor turns a row back, so both must match the column names in
 * MyCompanyDBInfo. Updates and deletes find rows by the networkId column. bulkUpdate and
 * insertOrUpdate try an update first and insert only when no row matched.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCompanyDataHelper extends AbstractDataHelper<CompanyContact> {

	public MyCompanyDataHelper(Context context) {
		super(context);
	}

	@Override
	public CompanyContact query(String id) {
		return null;
	}

	@Override
	public void bulkInsert(List<CompanyContact> datas) {
		// Converts every contact and passes the whole batch to the inherited array bulkInsert in
		// one call. An empty list still makes that call, with a zero-length array.
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (CompanyContact companyContact : datas) {
			 ContentValues values = getContentValues(companyContact);
             contentValues.add(values);
		}
		ContentValues[] valueArray = new ContentValues[contentValues.size()];
		bulkInsert(contentValues.toArray(valueArray));
	}

	public void bulkUpdate(List<CompanyContact> datas) {
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (CompanyContact companyContact : datas) {
			// Each contact is first updated in place by networkId. A result of zero means no
			// stored row matched, so only those contacts are queued for insertion. For example,
			// three contacts of which two already exist give two updates and a one-element insert
			// batch.
			int ret=update(companyContact);
			if(ret==0){
				ContentValues values = getContentValues(companyContact);
				contentValues.add(values);

			}
		}
		ContentValues[] valueArray = new ContentValues[contentValues.size()];
		bulkInsert(contentValues.toArray(valueArray));
	}

	/**
	 * delete all companycontack from db
	 */
	@Override
	public int deleteAll() {
		// Holding DBLock keeps this full-table delete from interleaving with other code
		// synchronized on the same lock. A null where clause and null arguments remove every row,
		// and the number of deleted rows is returned.
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			return db.delete(MyCompanyDBInfo.TABLE_NAME, null, null);
		}
	}

	@Override
	public CursorLoader getCursorLoader() {
		// Hides rows whose unstatus is OTHER or whose networkSubType is SPACE, then sorts by
		// unstatus descending and then selected descending. In SQL, <> yields NULL when the column
		// is NULL, so rows with a NULL unstatus or NULL networkSubType are filtered out as well.
		return new CursorLoader(getContext(), getContentUri(), null,
				MyCompanyDBInfo.unstatus+"<>\'OTHER\' and " +MyCompanyDBInfo.networkSubType+"<>'SPACE'", null,
				MyCompanyDBInfo.unstatus+" DESC, " + MyCompanyDBInfo.selected+" DESC" );
	}

	@Override
	public int update(CompanyContact datas) {
		// Overwrites the row sharing the contact's networkId with every column getContentValues
		// produces. It returns the matched row count, and bulkUpdate reads zero as a new contact.
		ContentValues values = getContentValues(datas);
		return update(values, MyCompanyDBInfo.networkId + "=?", new String[] {datas.networkId});
	}

	public void insertOrUpdate(CompanyContact datas) {
		ContentValues values = getContentValues(datas);
		int row = update(values, MyCompanyDBInfo.networkId + "=?", new String[] {datas.networkId});
		// Zero or fewer affected rows means no stored row has this networkId, so the same values
		// are inserted instead.
		if(row <=0){
			insert(values);
		}
	}

	@Override
	public int deleteMore(int length) {
		return 0;
	}

	@Override
	public int delelteItem(CompanyContact datas) {
		// Deletes by networkId only, so every stored row with that id is removed.
		return delete(MyCompanyDBInfo.networkId + "=?", new String[] {datas.networkId});
	}

	@Override
	protected Uri getContentUri() {
		return MelvenixProvider.MYCOMPANY_CONTENT_URI;
	}

	public static CompanyContact fromCursor(Cursor cursor) {
		CompanyContact companyContact = null;
		// A null cursor yields null. Otherwise the cursor must already be positioned on a row, and
		// each field is read from that row by column name.
		if (cursor != null) {
			companyContact = new CompanyContact();
			companyContact.networkId = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.networkId));
			companyContact.eid = cursor.getString(cursor
					.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.eid));
			companyContact.networkPhotoUrl = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.networkPhotoUrl));
			companyContact.networkName = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.networkName));
			companyContact.networkSubType = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDBInfo.networkSubType));
			companyContact.usercount = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.membersCount));
			companyContact.applydata = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.applydata));
			companyContact.sendmsguserids = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.sendmsguserids));
			companyContact.hitcount = cursor
					.getInt(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.hitcount));
			// Stored as an INTEGER, and only exactly 1 maps to true. A value of 0, or any other
			// number, reads as false.
			companyContact.joinable = cursor
					.getInt(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.joinable)) == 1;
			String usersJson = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.usersJson));
			// Empty or null JSON text skips parsing, and malformed JSON is swallowed. In both
			// cases users is left as the new CompanyContact set it.
			if (!TextUtils.isEmpty(usersJson)) {
				try {
					companyContact.users = CompanyContactUser.getUsers(new JSONArray(usersJson));
				} catch (JSONException e) { }
			}

			String managersJson = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.managersJson));
			// Same rule as usersJson: blank text is skipped and a JSONException is ignored,
			// leaving managers as constructed.
			if (!TextUtils.isEmpty(managersJson)) {
				try {
					companyContact.managers = CompanyContactUser
							.getUsers(new JSONArray(managersJson));
				} catch (JSONException e) {
				}
			}
			companyContact.regdate = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.regdate));
			companyContact.unstatus = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.unstatus));
			companyContact.applyExtraContent = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.applyExtraContent));
            companyContact.selected = cursor
                    .getInt(cursor
                            .getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.selected));
			companyContact.verified = cursor
				.getInt(cursor
						.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.verified));
			companyContact.vipType = cursor
					.getInt(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.vipType));
			companyContact.creatorId = cursor
					.getString(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.creatorId));
            companyContact.creatorName = cursor
                    .getString(cursor
                            .getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.creatorName));
			// The constant is named deftNetwork, but its column name is defNetwork, and it fills
			// the defNetwork field.
			companyContact.defNetwork= cursor
					.getInt(cursor
							.getColumnIndex(MyCompanyDataHelper.MyCompanyDBInfo.deftNetwork));
		}
		return companyContact;
	}

	/**
	 * Builds the column map for every insert and update here. Its keys come from MyCompanyDBInfo,
	 * so fromCursor reads back the same names.
	 */
	private ContentValues getContentValues(CompanyContact companyContact) {
		ContentValues values = new ContentValues();
		values.put(MyCompanyDBInfo.networkId, companyContact.networkId);
		values.put(MyCompanyDBInfo.eid, companyContact.eid);
		values.put(MyCompanyDBInfo.networkPhotoUrl, companyContact.networkPhotoUrl);
		values.put(MyCompanyDBInfo.networkName, companyContact.networkName);
		// The contact's usercount field goes into the membersCount column, which the schema
		// declares as TEXT.
		values.put(MyCompanyDBInfo.membersCount, companyContact.usercount);
		values.put(MyCompanyDBInfo.applydata, companyContact.applydata);
		values.put(MyCompanyDBInfo.sendmsguserids, companyContact.sendmsguserids);
		values.put(MyCompanyDBInfo.hitcount, companyContact.hitcount);
		// Android stores this Boolean as 1 or 0, and fromCursor turns it back into true only for
		// 1.
		values.put(MyCompanyDBInfo.joinable, companyContact.joinable);
		// The JSON columns are added only when present. A null usersJson or managersJson leaves
		// its key out of the map instead of putting NULL.
		if (companyContact.usersJson != null) {
		    values.put(MyCompanyDBInfo.usersJson, companyContact.usersJson.toString());
		}
		if (companyContact.managersJson != null) {
		    values.put(MyCompanyDBInfo.managersJson, companyContact.managersJson.toString());
		}
		values.put(MyCompanyDBInfo.regdate, companyContact.regdate);
		values.put(MyCompanyDBInfo.unstatus, companyContact.unstatus);
		values.put(MyCompanyDBInfo.applyExtraContent, companyContact.applyExtraContent);
		values.put(MyCompanyDBInfo.selected,companyContact.selected);
		values.put(MyCompanyDBInfo.verified,companyContact.verified);
		values.put(MyCompanyDBInfo.vipType,companyContact.vipType);
		values.put(MyCompanyDBInfo.creatorId,companyContact.creatorId);
        values.put(MyCompanyDBInfo.creatorName, companyContact.creatorName);
		values.put(MyCompanyDBInfo.deftNetwork, companyContact.defNetwork);
		values.put(MyCompanyDBInfo.networkSubType,companyContact.networkSubType);
		return values;
	}

	public List<CompanyContact> queryAll() {
		List<CompanyContact> companys = new ArrayList<CompanyContact>();
		// Reads every row with no selection or sort order and closes the cursor afterwards. A null
		// or empty cursor gives an empty list, not null.
		Cursor cursor = query(getContentUri(), null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				companys.add(MyCompanyDataHelper.fromCursor(cursor));
			}
		}

		if (cursor != null) cursor.close();

		return companys;
	}

	/**
	 * query joined companys
	 * @return List<CompanyContact>  companys
     */
	public List<CompanyContact> queryJoined(){
		List<CompanyContact> companys = new ArrayList<CompanyContact>();
		// Returns only rows whose unstatus equals JOINED, with no sort order passed.
		Cursor cursor = query(getContentUri(), null, MyCompanyDBInfo.unstatus+ " = ?", new String[] {"JOINED"}, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				companys.add(MyCompanyDataHelper.fromCursor(cursor));
			}
		}

		if (cursor != null) cursor.close();

		return companys;
	}

    public CompanyContact getCompanyContactByNetWorkId(String networkId){
        CompanyContact companyContact = null;
        // An id that StringUtils.isStickBlank reports skips the query and returns null. When
        // several rows share the id, only the first is mapped.
        if (!StringUtils.isStickBlank(networkId)){
            Cursor cursor = query(getContentUri(), null, MyCompanyDBInfo.networkId+ "=?", new String[] {networkId}, null);
            if (cursor.moveToFirst()) {
				companyContact = fromCursor(cursor);
            }
            cursor.close();
        }
        return companyContact;
    }

	public CompanyContact getCompanyContactByNetworkSubType(String networkSubType){
		CompanyContact companyContact = null;
		// The same lookup by networkSubType: blank input returns null without querying, and only
		// the first matching row is returned.
		if (!StringUtils.isStickBlank(networkSubType)){
			Cursor cursor = query(getContentUri(), null, MyCompanyDBInfo.networkSubType+ "=?", new String[] {networkSubType}, null);
			if (cursor.moveToFirst()) {
				companyContact = fromCursor(cursor);
			}
			cursor.close();
		}
		return companyContact;
	}

	public int getDBNumCount() {
		// Counts rows with a compiled COUNT(*) statement run directly on the database. The finally
		// block closes the statement even if the query throws, and the long result is narrowed to
		// int.
		String sql = "SELECT COUNT(*) FROM " + MyCompanyDBInfo.TABLE_NAME;
		MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(sql);
		long count;
		try {
			count = statement.simpleQueryForLong();
		} finally {
			statement.close();
		}
		return (int)count;
	}


	/**
	 * DB Description
	 *
	 */
	public static final class MyCompanyDBInfo implements KDBaseColumns {
		/**
		 * Holds only constants, so the private constructor stops anyone from creating an instance.
		 */
		private MyCompanyDBInfo() {
		}

		public static final String TABLE_NAME = "MyCompany";

		public static final String networkId = "networkId";

		public static final String eid = "eid";

		public static final String networkPhotoUrl = "networkPhotoUrl";

		public static final String networkName = "networkName";
		
		public static final String networkSubType = "networkSubType";

		public static final String membersCount = "membersCount";

		public static final String applydata = "applydata";

		public static final String sendmsguserids = "sendmsguserids";

		public static final String hitcount = "hitcount";

		public static final String joinable = "joinable";

		public static final String usersJson = "usersJson";

		public static final String managersJson = "managersJson";

		public static final String regdate = "regdate";

		public static final String unstatus = "unstatus";

		public static final String applyExtraContent = "applyExtraContent";

        public static final String selected = "selected";

		public static final String verified = "verified";

		public static final String vipType = "vipType";

		public static final String creatorId = "creatorId";

        public static final String creatorName = "creatorName";

		public static final String deftNetwork = "defNetwork";

		/**
		 * Schema for the MyCompany table, and each name here must match the keys used by
		 * getContentValues and fromCursor. hitcount, joinable, selected, verified, vipType and
		 * defNetwork are INTEGER, and the rest, including membersCount, are TEXT.
		 */
		public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(networkId, Column.DataType.TEXT)
				.addColumn(eid, Column.DataType.TEXT).addColumn(networkPhotoUrl, Column.DataType.TEXT)
				.addColumn(networkName, Column.DataType.TEXT).addColumn(membersCount, Column.DataType.TEXT)

				.addColumn(applydata, Column.DataType.TEXT)

				.addColumn(sendmsguserids, Column.DataType.TEXT).addColumn(hitcount, Column.DataType.INTEGER)
				.addColumn(joinable, Column.DataType.INTEGER).addColumn(usersJson, Column.DataType.TEXT)

				.addColumn(managersJson, Column.DataType.TEXT).addColumn(regdate, Column.DataType.TEXT)

				.addColumn(unstatus, Column.DataType.TEXT).addColumn(applyExtraContent, Column.DataType.TEXT)

                .addColumn(selected, Column.DataType.INTEGER)
				.addColumn(verified, Column.DataType.INTEGER)
				.addColumn(vipType, Column.DataType.INTEGER)
				.addColumn(creatorId, Column.DataType.TEXT)
                .addColumn(MyCompanyDBInfo.creatorName, Column.DataType.TEXT)
				.addColumn(MyCompanyDBInfo.networkSubType, Column.DataType.TEXT)
				.addColumn(deftNetwork, Column.DataType.INTEGER);
	}

}
