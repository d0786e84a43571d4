/*
 * Caches Network objects in the networks table. Each row holds the network id, its sub_domain_name
 * in the network column, the inherited mCategory and the object serialized as JSON. Every read and
 * the delete filter on mCategory, so helpers built with different categories share the table
 * without seeing each other's rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.Network;

import java.util.ArrayList;
import java.util.List;

public class NetworkDaoHelper extends BaseDao<Network> {

    public NetworkDaoHelper(String category) {
        super(category);
    }

    private ContentValues getContentValues(Network network){
        ContentValues values=new ContentValues();
        values.put("id", network.getId());
        values.put("network", network.sub_domain_name);
        values.put("category", mCategory);
        values.put("json", network.toJson());
        return values;
    }

    /**
     * Returns only the network column, which holds the stored sub_domain_name, for an id in this
     * category. A null id returns null without querying, and so does an id with no match.
     */
    public String queryNetworkById(String id){
        String network=null;
        if(id!=null){
            String[] projection=new String[]{"network"};
            Cursor cursor=query("networks",projection,"category=? AND id= ?",new String[]{mCategory,id},null);
            if (cursor != null && cursor.moveToFirst()){
                network=cursor.getString(0);
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        return  network;
    }

    @Override
    public Network query(String id) {
        Network network=null;
        // Maps the first row for this id and category through Network.fromCursor, or returns null
        // when none matches.
        Cursor cursor=query("networks",null,"category=? AND id= ?",new String[]{mCategory,id},null);
        if(cursor.moveToFirst()){
            network=Network.fromCursor(cursor);
        }
        cursor.close();
        return network;
    }

    public List<Network> queryAll() {
        List<Network> networks = new ArrayList<Network>();
        Cursor cursor=query("networks",null,"category=?",new String[]{mCategory},null);
        if(cursor!=null&&cursor.getCount()>0){
            while (cursor.moveToNext()){
                networks.add(Network.fromCursor(cursor));
            }
        }
        cursor.close();
        return networks;
    }

    @Override
    public void bulkInsert(List<Network> datas) {
        // Inserts every network in the list in one batch, with no check for ids already stored.
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (Network network : datas) {
            ContentValues values = getContentValues(network);
            contentValues.add(values);
        }
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert("networks",contentValues.toArray(valueArray));
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock){
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper= MelvenixDbBuilder.getDBHelper();
            SQLiteDatabase db=mDBHelper.getWritableDatabase();
            // Clears only this category's rows while holding DBLock.
            return db.delete("networks","category=?",new String[]{mCategory});
        }
    }

    public static final class NetworkDBInfo implements KDBaseColumns {
        private NetworkDBInfo(){}

        public static final String TABLE_NAME="networks";

        public static final SQLiteTable TABLE=new KDSQLiteTable(TABLE_NAME);
    }
}
