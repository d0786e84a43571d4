/*
 * Per-user ORMLite SQLite helper: each user id gets its own database file, zlz_ plus the id plus
 * .db, holding the user info and message read record tables. getInstance remembers the last
 * returned helper as the current one and also caches helpers by user id. Switching back to an
 * earlier user therefore reuses that user's existing helper instead of building a second one.
 */
package cn.org.renreto.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.db.po.MsgReadRecord;
import cn.org.renreto.lib.utils.SpUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UserDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "UserDbHelper";

    public static final String DB_NAME_PREFIX = "zlz_";
    private static final int VERSION = 5;

    private static UserDbHelper instance;

    //按用户缓存的数据库帮助类
    private static Map<String,UserDbHelper> helperMap = new HashMap<>();

    //当前用户
    public String userId;

    public static synchronized UserDbHelper getInstance(Context context,String userId){
        // A null id is mapped to the empty string, so it shares one helper and one database file
        // with an explicit empty id.
        if(userId==null)
            userId ="";
        // Same user as the current helper: that helper is returned unchanged.
        if(instance!=null&& instance.userId.equals(userId)){
            //如果用户相同 返回上次的数据库
        }else{
            //否则重新选择
            instance  = helperMap.get(userId);
            // A user seen for the first time gets a new helper, stored so that later switches back
            // to this user return the same object.
            if(instance==null){
                instance = new UserDbHelper(context,userId);
                helperMap.put(userId,instance);
            }
        }
        return instance;
    }

    /**
     * Only drops the current reference; the helper stays in helperMap, so the next getInstance for
     * that user returns it again.
     */
    public static synchronized void closeHelper(){
        if(instance!=null)
            instance = null;
    }

    public static synchronized void clearMap(){
        // Replaces the map but keeps the current instance, so a following call for the same user
        // still returns it.
        helperMap = new HashMap<>();
    }

    public UserDbHelper(Context context,String userId) {
        super(context, DB_NAME_PREFIX + userId + ".db", null, VERSION);
        this.userId = userId;
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        /***
         * 创建数据库中所有的表格
         */
        try {
            TableUtils.createTableIfNotExists(connectionSource, ZlzUserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource,MsgReadRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        /***
         * 修改数据库版本号时，系统会调用该方法
         * 在此方法中，一般做数据库表数据变化处理
         */
        try {
            // Coming from below version 4, the user table is dropped and recreated, losing its
            // rows, and the friend_update preference is removed.
            if (oldVersion < 4) {//重建用户表并清除好友更新标记
                TableUtils.dropTable(connectionSource, ZlzUserInfo.class, true);
                TableUtils.createTableIfNotExists(connectionSource, ZlzUserInfo.class);
                SpUtils.SpUser().edit().remove("friend_update").apply();
            }
            // The checks add up: a database at version 3 runs both blocks, first rebuilding the
            // user table, then creating the read record table.
            if (oldVersion < 5){
                TableUtils.createTableIfNotExists(connectionSource, MsgReadRecord.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
