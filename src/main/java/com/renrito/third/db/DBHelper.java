/*
 * Opens one SQLite database file holding a single step-record table and shares it process-wide
 * through a lazily created singleton. onCreate builds the table the first time the file is opened.
 * onUpgrade leaves the schema as it is.
 */
package com.renrito.third.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hipalstep.db";
    public static final String TABLE_HIPALSTEP = "hipalstep";  //表名称

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DBHelper mInstance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so threads racing on the first call still get one instance. Only the first
     * caller's context is used; later contexts are ignored.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    /**
     * Runs only when the database file does not exist yet. SQLite picks column affinity from the
     * declared type name, so LONG and STRING columns get NUMERIC affinity and DOUBLE columns get
     * REAL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建步数记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS hipalstep(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "timeId LONG," +
                "userId String," +  //用户ID
                "runDate LONG," +  //生成日期
                "source STRING," +  //数据来源
                "step INTEGER," +
                "walkDistance INTEGER," +  //步行公里数
                "runDistance INTEGER," +  //运动公里数
                "createTime LONG," +
                "updateTime LONG," +
                "calorie DOUBLE," +   //卡路里
                "walkTime DOUBLE," +   //步行时间
                "sync_time LONG," +
                "runTime DOUBLE," +   //运动时间
                "runCalorie DOUBLE)");  //运动卡路里
    }

    /**
     * Runs only if DATABASE_VERSION is raised above the stored version; the empty body leaves
     * existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
