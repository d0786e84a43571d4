/*
 * Keeps favourite emotion records in the Emotion table through the provider at
 * MelvenixProvider.EMOTION_CONTENT_URI, keyed by emotion id, pack and user id. Reads and existence
 * checks fall back to the user from Me when given a null user id. insertOrUpdate and deleteItem
 * match on each entity's own user id as stored. Each entity in a list costs a separate provider
 * call.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.EmotionDBEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite emotions (table Emotion), by emotion pack; userId null means the current
 * user.
 */
public class EmotionDataHelper extends BaseDataHelper {

    public static final class EmotionDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "Emotion";
        public static final String EMOTION_PACK = "emotion_pack";
        public static final String USER_ID = "user_id";
        public static final String TYPE = "type";
        public static final String EMOTION_ID = "emotion_id";
        public static final String TIME = "time";
        public static final String STATIC_THUMBNAIL_ID = "static_thumbnail_id";
        public static final String DYNMIC_THUMBNAIL_ID = "dynmic_thumbnail_id";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(EMOTION_PACK, Column.DataType.TEXT).addColumn(USER_ID, Column.DataType.TEXT)
                .addColumn(TYPE, Column.DataType.INTEGER).addColumn(EMOTION_ID, Column.DataType.TEXT)
                .addColumn(TIME, Column.DataType.TEXT).addColumn(STATIC_THUMBNAIL_ID, Column.DataType.TEXT)
                .addColumn(DYNMIC_THUMBNAIL_ID, Column.DataType.TEXT);
    }

    public EmotionDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.EMOTION_CONTENT_URI;
    }

    private static String user(String userId) {
        // Null picks the user id that Me.get() reports; any other value, even an empty string, is
        // used as given.
        return userId != null ? userId : Me.get().getUserId();
    }

    /** Newest first. */
    public List<EmotionDBEntity> queryAllByEmotionPack(String pack, String userId) {
        List<EmotionDBEntity> list = new ArrayList<EmotionDBEntity>();
        // A null projection returns every column. TIME is a TEXT column, so the descending order
        // compares strings: "9" sorts before "10", and times order correctly only when written
        // with the same length and layout.
        Cursor c = query(null, EmotionDBInfo.EMOTION_PACK + "=? AND " + EmotionDBInfo.USER_ID + "=?",
                new String[]{pack, user(userId)}, EmotionDBInfo.TIME + " DESC");
        if (c != null) {
            // An absent cursor yields an empty list, never null.
            while (c.moveToNext()) {
                EmotionDBEntity e = new EmotionDBEntity();
                e.setEmotionPack(c.getString(c.getColumnIndex(EmotionDBInfo.EMOTION_PACK)));
                e.setUserId(c.getString(c.getColumnIndex(EmotionDBInfo.USER_ID)));
                e.setType(c.getInt(c.getColumnIndex(EmotionDBInfo.TYPE)));
                e.setEmotionId(c.getString(c.getColumnIndex(EmotionDBInfo.EMOTION_ID)));
                e.setTime(c.getString(c.getColumnIndex(EmotionDBInfo.TIME)));
                e.setStaticThumbnailId(c.getString(c.getColumnIndex(EmotionDBInfo.STATIC_THUMBNAIL_ID)));
                e.setDynmicThumbnailId(c.getString(c.getColumnIndex(EmotionDBInfo.DYNMIC_THUMBNAIL_ID)));
                list.add(e);
            }
            c.close();
        }
        return list;
    }

    public int queryCountByEmotionPack(String pack, String userId) {
        // Reads and builds every matching entity just to count them.
        return queryAllByEmotionPack(pack, userId).size();
    }

    public boolean queryEmotionExistByPack(String emotionId, String pack, String userId) {
        Cursor c = query(null, EmotionDBInfo.EMOTION_ID + "=? AND " + EmotionDBInfo.EMOTION_PACK + "=? AND "
                + EmotionDBInfo.USER_ID + "=?", new String[]{emotionId, pack, user(userId)}, null);
        // True when at least one row matches; duplicate rows still count as one existing emotion.
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return exists;
    }

    public void insertOrUpdate(List<EmotionDBEntity> entities) {
        for (EmotionDBEntity e : entities) {
            ContentValues cv = new ContentValues();
            cv.put(EmotionDBInfo.EMOTION_PACK, e.getEmotionPack());
            cv.put(EmotionDBInfo.USER_ID, e.getUserId());
            cv.put(EmotionDBInfo.TYPE, e.getType());
            cv.put(EmotionDBInfo.EMOTION_ID, e.getEmotionId());
            cv.put(EmotionDBInfo.TIME, e.getTime());
            cv.put(EmotionDBInfo.STATIC_THUMBNAIL_ID, e.getStaticThumbnailId());
            cv.put(EmotionDBInfo.DYNMIC_THUMBNAIL_ID, e.getDynmicThumbnailId());
            String where = EmotionDBInfo.EMOTION_ID + "=? AND " + EmotionDBInfo.EMOTION_PACK + "=? AND "
                    + EmotionDBInfo.USER_ID + "=?";
            String[] args = new String[]{e.getEmotionId(), e.getEmotionPack(), e.getUserId()};
            // Tries an update keyed on emotion id, pack and user id first. A new row is inserted
            // only when the update changes no row, so a stored emotion is rewritten rather than
            // duplicated.
            if (update(cv, where, args) == 0) {
                insert(cv);
            }
        }
    }

    public void deleteItem(List<EmotionDBEntity> entities) {
        for (EmotionDBEntity e : entities) {
            // Runs one delete per entity on the same three-column key; an entity with no stored
            // row deletes nothing.
            delete(EmotionDBInfo.EMOTION_ID + "=? AND " + EmotionDBInfo.EMOTION_PACK + "=? AND "
                    + EmotionDBInfo.USER_ID + "=?", new String[]{e.getEmotionId(), e.getEmotionPack(), e.getUserId()});
        }
    }
}
