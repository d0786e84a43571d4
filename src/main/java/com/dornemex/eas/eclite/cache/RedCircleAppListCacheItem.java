/*
 * Keeps a red-dot timestamp for each app in a table of groupAppFID and redTimeStamp. Every
 * database method here synchronizes on DBLock. syncDataFromAppList fills an empty table in one
 * transaction; otherwise it inserts only apps whose groupAppFID is not yet stored, leaving
 * existing timestamps untouched. Reads return ChatAppBean objects carrying only those two fields.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class RedCircleAppListCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	/**
	 * Java locks are reentrant, so syncDataFromAppList can call hasData and the bulk inserts,
	 * which lock DBLock again, without deadlocking.
	 */
	static final Object DBLock = new Object();
	public static final RedCircleAppListCacheItem DUMY = new RedCircleAppListCacheItem();

	public final static String TABLE_NAME = "RedCircleAppListCacheItem";
	
	/**
	 * A null list makes getContentValuesList return null; the bulk insert's loop then throws
	 * inside its try, the exception is swallowed, and nothing is written.
	 */
	public static void syncDataFromAppList(List<ChatAppBean> apps) {
		synchronized (DBLock) {
			if(!hasData())
				bulkInsert(getContentValuesList(apps));
			else
				bulkInsertByQuery(getContentValuesList(apps));
		}
	}

	public static boolean hasData() {
		synchronized (DBLock) {
			Cursor cursor = null;
			boolean hasData = false;
			try {
				// All rows are queried only to test whether moveToFirst succeeds; a query failure
				// also reports false.
				cursor = StoreManager.db().query(TABLE_NAME, null, null, null, null, null, null);
				if(cursor == null || !cursor.moveToFirst())
					hasData = false;
				else
					hasData = true;
			} catch (Exception e) {

			} finally {
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
			return hasData;
		}
	}
	
	/**
	 * Returns the stored rows whose groupAppFID is in ids, an empty list when none match, or null
	 * if the query throws.
	 */
	public static List<ChatAppBean> getRedAppListByIDs(List<String> ids) {
        synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.db();
			Cursor cursor = null;
			List<ChatAppBean> chatAppBeen = new ArrayList<>();
			String selection = "groupAppFID in (";
			// ids are bound as arguments rather than concatenated into the SQL
			String[] selectionArgs = new String[ids.size()];
			// For ids ["a","b"] the selection becomes "groupAppFID in (?,?)" with arguments
			// ["a","b"].
			for (int index = 0; index < ids.size(); index++) {
				selection += "?";
				selectionArgs[index] = String.valueOf(ids.get(index));
				if (index != ids.size() - 1)
					selection += ",";
			}
			selection += ")";
			try {
				cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
				cursor.moveToFirst();
				int numRows = cursor.getCount();
				ChatAppBean appBean = null;
				for (int i = 0; i < numRows; ++i) {
					appBean = getChatAppBean(cursor);
					chatAppBeen.add(appBean);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				return null;
			} finally {
				AndroidUtils.closeQuietly(cursor);
			}
			return chatAppBeen;
		}
    }
    
	private static ChatAppBean getChatAppBean(Cursor cursor) {
		final int groupAppFIDIndex = cursor.getColumnIndex("groupAppFID");
		final int redTimeStampIndex = cursor.getColumnIndex("redTimeStamp");
		ChatAppBean app = new ChatAppBean();
		app.setGroupAppFID(cursor.getString(groupAppFIDIndex));
		app.setRedTimeStamp(cursor.getString(redTimeStampIndex));
		return app;
	}
	
	/**
	 * Updates the row with the same groupAppFID and inserts only when no row matched; a null app
	 * is ignored.
	 */
	public static void insertOrUpdate(ChatAppBean app) {
		if (app != null) {
			synchronized (DBLock) {
				ContentValues cv = getContentValues(app);
				SQLiteDatabase db = StoreManager.db();
				int count = db.update(TABLE_NAME, cv, "groupAppFID = ? ",
						new String[] { (String) cv.get("groupAppFID") });
				if(count == 0) {
					db.insert(TABLE_NAME, null, cv);
				}
			}
		}
	}
	
	/**
	 * Unlike insertOrUpdate, this never inserts, so an app with no stored row is left absent.
	 */
	public static void updateRedTimeStamp(ChatAppBean appBean) {
		if(appBean != null) {
			synchronized (DBLock) {
				SQLiteDatabase db = StoreManager.db();
				ContentValues cv = getContentValues(appBean);
				db.update(TABLE_NAME, cv, "groupAppFID = ?", new String[]{ (String) cv.get("groupAppFID") });
			}
		}
	}

	/**
	 * Each value is looked up by groupAppFID and inserted only when no row exists, so stored
	 * timestamps are never replaced. Any exception skips setTransactionSuccessful, so the whole
	 * batch is rolled back, and the exception is swallowed.
	 */
	public static void bulkInsertByQuery(List<ContentValues> all) {
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.db();
			Cursor cursor = null;
			try {
				db.beginTransaction();
				for (ContentValues v : all) {
					// Closes the previous iteration's cursor before opening the next one; the last
					// cursor is closed in finally.
					AndroidUtils.closeQuietly(cursor);
					cursor = db.query(TABLE_NAME, null, "groupAppFID = ? ",
							new String[] { (String) v.get("groupAppFID") }, null, null, null);
					if (cursor != null && cursor.getCount() <= 0) {
						db.insert(TABLE_NAME, null, v);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
				AndroidUtils.closeQuietly(cursor);
			}
		}
	}

    /**
     * Inserts without checking for existing rows, so a groupAppFID that appears twice in the list
     * gets two rows. A failure rolls back the whole batch.
     */
    public static void bulkInsert(List<ContentValues> all){
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.db();
            try {
                db.beginTransaction();
                for (ContentValues v : all) {
                    db.insert(TABLE_NAME, null, v);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

	public static void bulkInsertDB(List<ChatAppBean> apps) {
		if(apps != null)
			bulkInsert(getContentValuesList(apps));
	}

	/**
	 * Null entries are dropped, and a null input list gives null rather than an empty list.
	 */
	public static List<ContentValues> getContentValuesList(List<ChatAppBean> apps) {
		List<ContentValues> contentValues;
		if(apps == null)
			contentValues = null;
		else {
			contentValues = new ArrayList<>();
			for(int index = 0; index < apps.size(); index++) {
				ContentValues temp = getContentValues(apps.get(index));
				if(temp != null)
					contentValues.add(temp);
			}
		}
		return contentValues;
	}

    public static ContentValues getContentValues(ChatAppBean app) {
	    ContentValues values;
        if(app == null)
            values = null;
        else {
            values = new ContentValues();
            values.put("groupAppFID", app.getGroupAppFID());
            values.put("redTimeStamp", app.getRedTimeStamp());
        }
        return values;
    }

	@Override
	public String getCreateSQL() {
		// groupAppFID has no unique constraint; one row per app depends only on the
		// update-then-insert and query-before-insert paths.
		return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , groupAppFID VARCHAR , redTimeStamp VARCHAR)";
	}
}
