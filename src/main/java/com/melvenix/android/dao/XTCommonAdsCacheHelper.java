/*
 * Keeps a local SQLite table of ads that is replaced wholesale on write and filtered on read.
 * Writes go through startInsertAds, which flattens CommonAdList groups into one ContentValues row
 * per ad and rewrites the table through bulkInsert; reads go through getAdsFromCacheByLocation,
 * which rebuilds CommonAd objects row by row and drops ads that CommonAdsUtils says cannot show
 * now. getContentValues and getCommonAdFromCursor mirror each other over the columns named in
 * AdsCacheDBInfo, so a column added to one must also be added to the other and to TABLE.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and rewrites the local ad cache table. Every database access holds
 * MelvenixDbBuilder.DBLock, so a read never runs in the middle of the clear-then-insert rewrite.
 */
public class XTCommonAdsCacheHelper {

	/**
	 * Created lazily by getInstance; the class has no instance fields, so the single instance
	 * carries no state between calls.
	 */
	private static XTCommonAdsCacheHelper sInstance = null;
	private static final String TAG = XTCommonAdsCacheHelper.class.getSimpleName();

	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static XTCommonAdsCacheHelper getInstance() {
		if (sInstance == null) {
			synchronized (XTCommonAdsCacheHelper.class) {
				if (sInstance == null) {
					sInstance = new XTCommonAdsCacheHelper();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Filtering is off, so ads marked never-show are still returned; the can-show-now check still
	 * applies.
	 */
	public List<CommonAdList> getAdsFromCacheByLocation(String location) {
		return getAdsFromCacheByLocation(location, false);
	}

	/**
	 * Every row becomes its own CommonAdList holding one ad, with module set from that ad's
	 * location, so two cached ads for the same location give two entries rather than one grouped
	 * list. Any exception is logged and swallowed, and the rows gathered so far are returned, so
	 * the result is never null but may be partial or empty.
	 */
	public List<CommonAdList> getAdsFromCacheByLocation(String location, boolean isFilterAdHadShow) {
		synchronized (MelvenixDbBuilder.DBLock) {
			List<CommonAdList> commonAds = new ArrayList<CommonAdList>();
			CommonAd adItem;
			Cursor cursor = null;
			try {
				MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
				SQLiteDatabase db = mDBHelper.getReadableDatabase();
				// A blank location reads the whole table; otherwise the value is passed as a bound
				// argument rather than spliced into the SQL text.
				if (StringUtils.isStickBlank(location)) {
					cursor = db.rawQuery("SELECT * FROM " + AdsCacheDBInfo.TABLENAME, null);
				} else {
					cursor = db.rawQuery("SELECT * FROM " + AdsCacheDBInfo.TABLENAME
							+ " WHERE " + AdsCacheDBInfo.location + " = ?", new String[] { "" + location });
				}
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						adItem = getCommonAdFromCursor(cursor);
						if (adItem != null) {
							// The never-show preference is only consulted when the caller asks for
							// filtering and the ad has a key; keyless ads always pass this step.
							if (isFilterAdHadShow && adItem.key != null && CommonAdPrefs.getIfCommonAdNeverShow(adItem.key)) {
								//该广告已被设为“不再展示”，跳过
								continue;
							}
							if (CommonAdsUtils.isCurrentCommonAdCanShow(adItem)) {//过滤当前不可展示的广告
								CommonAdList adList = new CommonAdList();
								adList.ads.add(adItem);
								adList.module = adItem.location;
								commonAds.add(adList);
							}
						}
					}
				}
			} catch (Exception e) {
				YZJLog.d("XTCommonAdsCacheHelper", e.getMessage());
			} finally {
				// Closing in finally releases the cursor even when a row fails to parse mid-loop.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return commonAds;
		}
	}

	private CommonAd getCommonAdFromCursor(Cursor cursor) {
		CommonAd commonAd=null;
		if (cursor == null) {
			return commonAd;
		}
		commonAd = new CommonAd();

		commonAd.adminRead = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.adminRead));
		// canClose is stored as 1 or 0; any other stored value reads back as false.
		int canCloseTag = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.canClose));
		commonAd.canClose = canCloseTag==1?true:false;
		commonAd.closeType = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.closeType));
		commonAd.description = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.description));
		commonAd.detailUrl = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.detailUrl));
		commonAd.key = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.key));
		commonAd.personZone = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.personZone));
		commonAd.pictureUrl = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.pictureUrl));
		commonAd.resouceType = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.resourceType));
		commonAd.title = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.title));
		commonAd.transtime = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.transtime));
		commonAd.type = cursor.getInt(cursor.getColumnIndex(AdsCacheDBInfo.type));
		commonAd.adsItemJson = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.adsItemJson));
		commonAd.imageUrl = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.imageUrl));
		commonAd.location = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.location));
		// Times are kept as TEXT; a blank value leaves the field at its default, and non-numeric
		// text makes Long.parseLong throw NumberFormatException, which the caller's catch turns
		// into an early return of the ads read so far.
		String strStartTime = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.startTime));
		if(!StringUtils.isStickBlank(strStartTime)){
			Long starTime = Long.parseLong(strStartTime);
			commonAd.startTime = starTime;
		}
		String strEndTime = cursor.getString(cursor.getColumnIndex(AdsCacheDBInfo.endTime));
		if(!StringUtils.isStickBlank(strEndTime)){
			Long endTime = Long.parseLong(strEndTime);
			commonAd.endTime = endTime;
		}

		return commonAd;
	}


	/**
	 * 用传入的广告列表替换缓存中的全部广告
	 */
	public void startInsertAds(List<CommonAdList> commonAdLists) {
		// Null leaves the cache untouched, while an empty list reaches bulkInsert as null and
		// clears the table: startInsertAds(new ArrayList()) deletes every cached ad and inserts
		// none.
		if (commonAdLists == null)
			return;
		synchronized (MelvenixDbBuilder.DBLock) {
			try {
				List<ContentValues> contentValuesList = getContentCaluesList(commonAdLists);
				bulkInsert(contentValuesList);
			} catch (Exception e) {
				YZJLog.d("XTCommonAdsCacheHelper", e.getMessage());
			}

		}
	}

	/**
	 * Flattens the groups in order, so groups holding 2 and 3 ads give 5 rows; null or empty input
	 * returns null, groups whose ads are null or empty add nothing, and null ads inside a group
	 * are skipped.
	 */
	public List<ContentValues> getContentCaluesList(List<CommonAdList> ads) {
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		List<ContentValues> commonAdList = new ArrayList<ContentValues>();
		ContentValues contentValues;
		int count = ads.size();
		List<CommonAd> adList = null;
		for (int i = 0; i < count; i++) {
			adList = ads.get(i).ads;
			if (adList != null && adList.size() > 0) {
				int adCount = adList.size();
				for (int index = 0; index < adCount; index++) {
					contentValues = getContentValues(adList.get(index));
					if (contentValues != null) {
						commonAdList.add(contentValues);
					}
				}
			}

		}
		return commonAdList;
	}

	/**
	 * canClose is written as 1/0 and both times as their string form, matching the TEXT columns
	 * that getCommonAdFromCursor parses back.
	 */
	public ContentValues getContentValues(CommonAd ad) {
		if (ad == null) {
			return null;
		}
		ContentValues contentValues = new ContentValues();

		contentValues.put(AdsCacheDBInfo.adminRead, ad.adminRead);
		contentValues.put(AdsCacheDBInfo.canClose, ad.canClose?1:0);
		contentValues.put(AdsCacheDBInfo.closeType, ad.closeType);
		contentValues.put(AdsCacheDBInfo.description, ad.description);
		contentValues.put(AdsCacheDBInfo.detailUrl, ad.detailUrl);
		contentValues.put(AdsCacheDBInfo.key, ad.key);
		contentValues.put(AdsCacheDBInfo.personZone, ad.personZone);
		contentValues.put(AdsCacheDBInfo.pictureUrl, ad.pictureUrl);
		contentValues.put(AdsCacheDBInfo.resourceType, ad.resouceType);
		contentValues.put(AdsCacheDBInfo.title, ad.title);
		contentValues.put(AdsCacheDBInfo.transtime, ad.transtime);
		contentValues.put(AdsCacheDBInfo.type, ad.type);
		contentValues.put(AdsCacheDBInfo.adsItemJson, ad.adsItemJson);
		contentValues.put(AdsCacheDBInfo.imageUrl, ad.imageUrl);
		contentValues.put(AdsCacheDBInfo.location, ad.location);
		contentValues.put(AdsCacheDBInfo.startTime,""+ ad.startTime);
		contentValues.put(AdsCacheDBInfo.endTime, ""+ad.endTime);
		return contentValues;
	}

	/**
	 * A null where clause deletes every row, and the return value is that row count. Java monitors
	 * are reentrant, so taking DBLock again when called from bulkInsert does not block.
	 */
	private int deletaAll() {
		synchronized (MelvenixDbBuilder.DBLock) {
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
				return db.delete(
						AdsCacheDBInfo.TABLENAME,
						null, null);
		}
	}

	/**
	 * 清空表后批量插入
	 */
	private void bulkInsert(List<ContentValues> all) {
		synchronized (MelvenixDbBuilder.DBLock) {
			// The delete runs before the transaction begins and is committed on its own; if an
			// insert later fails and the transaction rolls back, the table stays empty instead of
			// regaining the old rows.
			deletaAll();

			if (null == all || all.size() == 0) {
				return;
			}
			final long start = System.currentTimeMillis();
			MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();

			try {
				// One transaction around all inserts makes the batch commit as a unit and avoids a
				// separate commit per row.
				db.beginTransaction();

				for (ContentValues v : all) {
					db.insert(AdsCacheDBInfo.TABLENAME, null,
							v);
				}
				db.setTransactionSuccessful();
				YZJLog.t(TAG);
				YZJLog.v("XTCommonAdsCacheHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - start) + " ms");
			} catch (Exception e) {
				YZJLog.t(TAG);
				YZJLog.e("bulkUpdateALL-->XTCommonAdsCacheHelper", e.getMessage());
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; after an
				// exception it rolls back every insert in the batch.
				db.endTransaction();
			}
		}
	}

	/**
	 * Column names shared by the reader, the writer and TABLE, which builds the table schema;
	 * startTime and endTime are TEXT columns, which is why both are converted to and from strings.
	 */
	public static class AdsCacheDBInfo implements KDBaseColumns {
		public static final String TABLENAME = "XTCommonAdsCache";

		public static final String adminRead = "adminRead";
		public static final String canClose = "canClose";//是否可以关闭
		public static final String closeType = "closeType";//关闭类型
		public static final String description = "description";//描述信息
		public static final String detailUrl = "detailUrl";//详情链接
		public static final String key = "key";//广告唯一key
		public static final String personZone = "personZone";
		public static final String pictureUrl = "pictureUrl";//广告图片链接
		public static final String resourceType = "resourceType";//资源类型
		public static final String title = "title";//广告标题
		public static final String transtime = "transtime";//停留时间
		public static final String type = "type";//广告显示类型
		public static final String adsItemJson = "adsItemJson";//广告详细信息json数据
		public static final String module = "module";

		public static final String imageUrl = "imageUrl";
		public static final String location = "location";
		public static final String startTime = "startTime";
		public static final String endTime = "endTime";

		public static final SQLiteTable TABLE = new KDSQLiteTable(TABLENAME).addColumn(adminRead, Column.DataType.INTEGER)
				.addColumn(canClose, Column.DataType.INTEGER).addColumn(closeType, Column.DataType.INTEGER).addColumn(description, Column.DataType.TEXT).addColumn(detailUrl, Column.DataType.TEXT)
				.addColumn(key, Column.DataType.TEXT).addColumn(personZone, Column.DataType.INTEGER).addColumn(pictureUrl, Column.DataType.TEXT).addColumn(resourceType,Column.DataType.INTEGER)
				.addColumn(title, Column.DataType.TEXT).addColumn(transtime, Column.DataType.INTEGER).addColumn(type,Column.DataType.INTEGER)
				.addColumn(adsItemJson, Column.DataType.TEXT).addColumn(imageUrl, Column.DataType.TEXT).addColumn(location, Column.DataType.TEXT)
				.addColumn(startTime, Column.DataType.TEXT).addColumn(endTime, Column.DataType.TEXT);
	}
}
