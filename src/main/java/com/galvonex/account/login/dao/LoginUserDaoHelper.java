/*
 * Stores LoginPersonTemp records (id, name, profile) in the "login" table described by
 * LoginUserDBInfo. The lookup methods build a record from the first matching row or return null,
 * and queryAll returns every row. bulkInsert, updateLogin and the two deleteLogin methods change
 * rows matched by id, optionally together with name. All database access goes through the shared
 * helper from MelvenixDbBuilder.
 */
package com.galvonex.account.login.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.MelvenixDbBuilder.MelvenixDBHelper;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.galvonex.account.domain.LoginPersonTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "login" table. Every method holds MelvenixDbBuilder.DBLock for the whole
 * database access.
 */
public class LoginUserDaoHelper {
  
  /**
   * Maps id, name and profile to their columns; only bulkInsert uses it.
   */
  private ContentValues getContentValues(LoginPersonTemp login){
    ContentValues value = new ContentValues();
    value.put("id", login.id);
    value.put(LoginUserDBInfo.NAME, login.name);
    value.put(LoginUserDBInfo.PROFILE, login.profile);
    return value;
  }
  
  /**
   * Returns null when no row has this id; if several rows match, only the first one the cursor
   * returns is used.
   */
  public LoginPersonTemp query(String id){
    LoginPersonTemp login = null;
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      Cursor cursor = db.query(LoginUserDBInfo.TABLE_NAME, null, "id= ?",new String[]{id}, null, null, null);
      
      if (cursor.moveToFirst()) {
        login = new LoginPersonTemp();
        login.id = (cursor.getString(cursor.getColumnIndex("id")));
        login.name = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.NAME)));
        login.profile = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.PROFILE)));
      }
      
      cursor.close();
    }
    return login;
  }
  
  /**
   * Works like query but matches by name; with duplicate names, the first row returned wins, and
   * no order is requested.
   */
  public LoginPersonTemp queryFirstByName(String name){
    LoginPersonTemp login = null;
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      Cursor cursor = db.query(LoginUserDBInfo.TABLE_NAME, null, "name= ?",new String[]{name}, null, null, null);
      
      if (cursor.moveToFirst()) {
        login = new LoginPersonTemp();
        login.id = (cursor.getString(cursor.getColumnIndex("id")));
        login.name = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.NAME)));
        login.profile = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.PROFILE)));
      }
      
      cursor.close();
    }
    return login;
  }
  
  /**
   * Both id and name must match; returns null when no row does.
   */
  public LoginPersonTemp queryByIdAndName(String id,String name){
    LoginPersonTemp login = null;
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      Cursor cursor = db.query(LoginUserDBInfo.TABLE_NAME, null, "id= ? and name= ?",new String[]{id,name}, null, null, null);
      
      if (cursor.moveToFirst()) {
        login = new LoginPersonTemp();
        login.id = (cursor.getString(cursor.getColumnIndex("id")));
        login.name = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.NAME)));
        login.profile = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.PROFILE)));
      }
      
      cursor.close();
    }
    return login;
  }
  
  /**
   * Rows are sorted by _id descending; an empty table gives an empty list.
   */
  public List<LoginPersonTemp> queryAll(){
    List<LoginPersonTemp> logins = new ArrayList<LoginPersonTemp>();
    synchronized (MelvenixDbBuilder.DBLock) {
      
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      Cursor cursor = mDBHelper.getWritableDatabase()
      .query(LoginUserDBInfo.TABLE_NAME, null, null, null, null, null, "_id DESC");
      
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          LoginPersonTemp login = new LoginPersonTemp();
          login.id = (cursor.getString(cursor.getColumnIndex("id")));
          login.name = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.NAME)));
          login.profile = (cursor.getString(cursor.getColumnIndex(LoginUserDBInfo.PROFILE)));
          logins.add(login);
        }
      }
      cursor.close();
    }
    return logins;
  }
  
  /**
   * Inserts the record only if no row has its id yet, so a repeated call with the same id leaves
   * the stored name and profile unchanged; updateLogin changes the profile instead.
   */
  public void bulkInsert(LoginPersonTemp login) {
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      // query takes DBLock again, and because Java monitors are reentrant, this nested lock does
      // not block.
      LoginPersonTemp temp = query(login.id);
      if(temp==null){
        ContentValues values = getContentValues(login);
        db.insert(LoginUserDBInfo.TABLE_NAME, null, values);
      }
    }
  }
  
  /**
   * Returns the number of rows removed.
   */
  public int deleteAll(){
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      return mDBHelper.getWritableDatabase().delete(LoginUserDBInfo.TABLE_NAME, null, null);
    }
  }
  
  /**
   * Changes only the profile column of rows with this id and returns how many were updated, which
   * is 0 if the id is unknown.
   */
  public int updateLogin(String id,String profile){
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      ContentValues value = new ContentValues();
      value.put(LoginUserDBInfo.PROFILE, profile);
      return db.update(LoginUserDBInfo.TABLE_NAME, value, "id= ?", new String[]{id});
    }
  }
  
  /**
   * Returns the number of rows removed, which is 0 when no row has this id.
   */
  public int deleteLogin(String id){
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      return db.delete(LoginUserDBInfo.TABLE_NAME, "id= ?", new String[]{id});
    }
  }
  
  /**
   * Removes only rows that match both id and name.
   */
  public int deleteLogin(String id, String name){
    synchronized (MelvenixDbBuilder.DBLock) {
      MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      return db.delete(LoginUserDBInfo.TABLE_NAME, "id= ? and name= ?", new String[]{id,name});
    }
  }
  

  /**
   * 用户信息表
   *
   */
  public static final class LoginUserDBInfo implements KDBaseColumns {

      /**
       * Private constructor, because the class holds only constants.
       */
      private LoginUserDBInfo() {
      }

      public static final String TABLE_NAME = "login";
      
      public static final String NAME = "name";

      public static final String PROFILE = "profile";

      

      /**
       * Table definition with name and profile as TEXT columns; these names must match the
       * constants the queries use.
       */
      public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
        .addColumn(NAME, Column.DataType.TEXT)
        .addColumn(PROFILE, Column.DataType.TEXT);
  }
}
