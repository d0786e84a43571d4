/*
 * Keeps a list of recent files in the myfile_recent table. Each row holds the inherited mNetwork
 * and mCategory, the file id, its file type and the KdFileInfo serialized as JSON. Every read,
 * update and delete filters on the current network and category, and rows become objects again
 * through KdFileInfo.fromRecentCursor. saveKdFileInfos uses the filetype-aware bulkInsert, which
 * skips ids already stored for that type and inserts the rest in one batch.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFileRecentDaoHelper extends BaseDao<KdFileInfo> {

    public MyFileRecentDaoHelper(String category) {
        super(category);
    }

    private ContentValues getContentValues(KdFileInfo fileInfo){
        ContentValues values=new ContentValues();
        // Every row carries this helper's network and category, so queries and deleteAll see only
        // rows with the same pair.
        values.put("network", mNetwork);
        values.put("category", mCategory);
        values.put("json", fileInfo.toJson());
        values.put("id",fileInfo.getFileId());
        values.put(MyFileRecentDBInfo.FILETYPE, fileInfo.getFileType());
        return values;
    }

    @Override
    public KdFileInfo query(String id) {
        KdFileInfo fileInfo=null;
        // Looks up one file id within the current network and category. Only the first matching
        // row is mapped, and null is returned when none matches.
        Cursor cursor=query("myfile_recent",null,"network=? AND category=? AND id=?",
                new String[]{mNetwork,mCategory,id},null);
        if(cursor!=null&&cursor.moveToFirst()){
            fileInfo= KdFileInfo.fromRecentCursor(cursor);
        }
        cursor.close();
        return fileInfo;
    }

    public List<KdFileInfo> queryAll(String filetype){
        List<KdFileInfo> list_fileInfo=new ArrayList<KdFileInfo>();
        // Returns every stored file of the given type for the current network and category, or an
        // empty list when there are none.
        Cursor cursor=query("myfile_recent",null,"network=? AND category=? AND "+ MyFileRecentDBInfo.FILETYPE+"=?",
                new String[]{mNetwork,mCategory,filetype},null);
        if(cursor!=null&&cursor.getCount()>0){
            while(cursor.moveToNext()){
                KdFileInfo fileInfo = KdFileInfo.fromRecentCursor(cursor);
                list_fileInfo.add(fileInfo);
            }
        }
        cursor.close();
        return list_fileInfo;
    }

    @Override
    public void bulkInsert(List<KdFileInfo> datas) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (KdFileInfo file_infos : datas) {
            ContentValues values = getContentValues(file_infos);
            contentValues.add(values);
        }
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert("myfile_recent",contentValues.toArray(valueArray));
    }

    public void bulkInsert(List<KdFileInfo> datas,String filetype) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();

        // Collects the ids already stored for this filetype, then inserts only incoming files
        // whose id is absent. For example, stored ids A and B with incoming A and C insert only C.
        // The check uses the filetype argument, not each file's own type. Ids repeated inside
        // datas are each inserted, because the list holds only stored ids.
        List<KdFileInfo> list_query=queryAll(filetype);
        List<String> list_fileId=new ArrayList<String>();
        for(int i=0;i<list_query.size();i++){
            list_fileId.add(list_query.get(i).getFileId());
        }

        for (KdFileInfo file_infos : datas) {
            if(!list_fileId.contains(file_infos.getFileId())) {
                ContentValues values = getContentValues(file_infos);
                contentValues.add(values);
            }
        }
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert("myfile_recent",contentValues.toArray(valueArray));
    }

    public void bulkInsert(KdFileInfo file_info){
        ContentValues values = getContentValues(file_info);
        insert("myfile_recent", values);
    }

    public void update(List<KdFileInfo> list_fileInfo) {
        if (list_fileInfo != null) {
            for (int i = 0; i < list_fileInfo.size(); i++) {
                KdFileInfo file_info = list_fileInfo.get(i);
                ContentValues value = getContentValues(file_info);
                // Each file updates the row matching its id and file type in the current network
                // and category. A file with no such row is not inserted.
                update("myfile_recent", value, "network=? AND category=? AND id=? AND "+MyFileRecentDBInfo.FILETYPE+"=?",
                        new String[]{mNetwork, mCategory, file_info.getFileId(), file_info.getFileType()});
            }
        }
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Removes only the rows for this network and category, and holds DBLock while doing
            // it.
            return db.delete("myfile_recent", "network=? AND category=?",new String[]{mNetwork,mCategory});
        }
    }

    public void saveKdFileInfos(List<KdFileInfo> list_fileInfo,String filetype){
        // Null and empty lists are skipped, and anything else goes through the deduplicating
        // bulkInsert.
        if(list_fileInfo!=null) {
            if (list_fileInfo.size() > 0) {
                bulkInsert(list_fileInfo, filetype);
            }
        }
    }

    public static final class MyFileRecentDBInfo implements KDBaseColumns{
        private MyFileRecentDBInfo(){}

        public static final String TABLE_NAME="myfile_recent";

        public static final String FILETYPE="myfile_type";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(FILETYPE, Column.DataType.TEXT);
    }

}
