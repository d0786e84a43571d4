/*
 * Wraps the step table with two access paths: direct SQL through one shared writable
 * SQLiteDatabase, and a ContentResolver against a content URI made from the app's own package name
 * plus "/hipalstep". Reads return raw Cursors, summed step counts or StepEntity lists. Writes
 * insert DBStepEntity rows, add a step delta to existing rows, or delete by timeId or by date.
 * deleteStep(String), saveSteps and updateStep lock on the shared DBHelper instance; the other
 * methods take no lock. After closeDataBase, getAllStepCursor is the only method that reopens the
 * handle.
 */
package com.renrito.third.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.renrito.third.RenriToSports;
import com.renrito.third.b.DateWriter;
import com.renrito.third.entity.DBStepEntity;
import com.renrito.third.entity.StepEntity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DBUtils {

    /**
     * Shared DBHelper singleton, also used as the lock object for the synchronized write methods.
     */
    private DBHelper dbHelper;
    private Context context;

    public static final String TAG = "DBUtils";
    private Uri stepUri;
    private ContentResolver resolver;

    /**
     * Opened in the constructor and reused by every direct-SQL method below.
     */
    private SQLiteDatabase sqLiteDatabase;
    private static DBUtils dbUtils;

    /**
     * Keeps the application context rather than the caller's, because the instance lives as long
     * as the process.
     */
    private DBUtils(Context context) {
        this.context = context.getApplicationContext();
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(context.getApplicationContext());
        }
        if (stepUri == null) {
            // Authority is this app's package name as returned by getPackageName; every
            // resolver-based method goes through this URI.
            stepUri = Uri.parse("content://" + getPackageName() + "/hipalstep");
        }
        resolver = context.getContentResolver();
        //防止数据库重复打开
        openDataBase();
    }

    public static DBUtils getInstance(Context context) {
        if (dbUtils == null) {
            dbUtils = new DBUtils(context.getApplicationContext());
        }
        return dbUtils;
    }

    /**
     * Looks up the package info for the context's own package and returns its packageName; if the
     * lookup throws NameNotFoundException, it prints the trace and returns the initial value.
     */
    private String getPackageName() {
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Reuses the handle while it is open; the first getWritableDatabase call creates the file and
     * triggers DBHelper.onCreate.
     */
    private void openDataBase() {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            sqLiteDatabase = dbHelper.getWritableDatabase();
        }
    }

    //关闭数据库
    public void closeDataBase() {
        // Closes the shared handle. Apart from getAllStepCursor, no method reopens it afterwards.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }


    /**
     * 删除数据 方法
     */
    public void deleteStep(String timeId) {
        synchronized (this.dbHelper) {
            // SQLite column names are case-insensitive, so timeid is timeId. The comparison is
            // strict: deleteStep("100") removes a row with timeId 99 but keeps one with timeId
            // 100. The bound string is compared as a number because the column has NUMERIC
            // affinity.
            String sql = "delete from " + DBHelper.TABLE_HIPALSTEP + " where timeid < ?";
            sqLiteDatabase.execSQL(sql, new Object[]{timeId});
        }
    }

    /**
     * 删除数据 方法
     */
    public void deleteStep(Date date) {
        // STEP_DF must format the date as digits only; otherwise parseLong throws
        // NumberFormatException.
        long runDate = Long.parseLong(RenriToSports.STEP_DF.format(date));
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // The number is sent to the provider as the selection string, with no selection arguments.
        resolver.delete(stepUri, runDate + "", null);
    }

    //获取所有数据的Cursor
    public Cursor getAllStepCursor() {
        // Reopens the handle if closeDataBase was called. The caller owns the returned cursor and
        // must close it.
        openDataBase();
        return sqLiteDatabase.rawQuery("select * from " + DBHelper.TABLE_HIPALSTEP, null);
    }

    //获取当天的数据
    public Cursor getOneDayStepsCursor(java.util.Date data) {
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(data);
        // Truncates to local midnight. If midnight is T ms, the window is T inclusive to T +
        // 86,400,000 exclusive. The filter is on sync_time, which saveStep sets to the insertion
        // time, not on timeId.
        gcal.set(Calendar.HOUR_OF_DAY, 0);
        gcal.set(Calendar.MINUTE, 0);
        gcal.set(Calendar.SECOND, 0);
        gcal.set(Calendar.MILLISECOND, 0);
        long tempTimeStemp = gcal.getTimeInMillis();
        String startTimeStamp = String.valueOf(tempTimeStemp);
        String endTimeStemp = String.valueOf(tempTimeStemp + 24 * 3600 * 1000);
        return sqLiteDatabase.rawQuery("SELECT * FROM " + DBHelper.TABLE_HIPALSTEP + " WHERE sync_time>=? and sync_time<?", new String[]{startTimeStamp, endTimeStemp});
    }

    //获取某一个时间段的数据
    public Cursor getPeriodStepsCursor(java.util.Date startTime, java.util.Date endTime) {
        String startTimeStamp = String.valueOf(startTime.getTime());
        String endTimeStemp = String.valueOf((endTime.getTime()));
        // Unlike the one-day query, both ends are inclusive here.
        return sqLiteDatabase.rawQuery("SELECT * FROM " + DBHelper.TABLE_HIPALSTEP + " WHERE sync_time>=? and sync_time<=?", new String[]{startTimeStamp, endTimeStemp});
    }

    /**
     * queryAllStep
     * 查询所有步数数据
     */
    public int queryAllStep() {
        String sql = "select * from " + DBHelper.TABLE_HIPALSTEP;
        // Adds the step column over every row. The total is an int, so it wraps if it exceeds
        // Integer.MAX_VALUE.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        int step = 0;
        while (cursor.moveToNext()) {
            step += cursor.getInt(cursor.getColumnIndex("step"));
        }
        cursor.close();
        return step;
    }

    public List<StepEntity> queryAllStepEntity() {
        List<StepEntity> stepList = new ArrayList<StepEntity>();
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // Null projection and selection, so the result holds every row the provider returns.
        // timeId is read as a long and stored as its decimal text.
        Cursor cursor = resolver.query(stepUri, null, null, null, null);
        StepEntity stepEntity;
        while (cursor.moveToNext()) {
            stepEntity = new StepEntity();
            int step = cursor.getInt(cursor.getColumnIndex("step"));
            long timeId = cursor.getLong(cursor.getColumnIndex("timeId"));
            stepEntity.setStep(step);
            stepEntity.setTimeId(String.valueOf(timeId));
            stepList.add(stepEntity);
        }
        cursor.close();

        return stepList;
    }

    /**
     * queryOneDayStep
     * 查询某一天的步数数据
     */
    public int queryOneDayStep(java.util.Date time, boolean isStop) {
        int step = 0;
        // When stopped, shows a toast and returns 0 without querying. Toast.makeText needs a
        // thread with a Looper.
        if (isStop) {
            Toast.makeText(context, "记步已停止", Toast.LENGTH_SHORT).show();
        } else {
            // The formatted date is passed as the selection string, and the steps of all returned
            // rows are summed.
            String searchTime = DateWriter.format(time);
            if (resolver == null) {
                resolver = context.getContentResolver();
            }
            Cursor cursor = resolver.query(stepUri, null, searchTime, null, null);
            while (cursor.moveToNext()) {
                step += cursor.getInt(cursor.getColumnIndex("step"));
            }
            cursor.close();
        }

        return step;
    }

    /**
     * queryPeriodTimeStep
     * 查询某一时间段的步数数据
     */
    public List<StepEntity> queryPeriodTimeStep(java.util.Date startTime, java.util.Date endTime) {
        List<StepEntity> stepList = new ArrayList<StepEntity>();
        String searchStartTime = DateWriter.format(startTime);
        String searchEndTime = DateWriter.format(endTime);
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // The two formatted dates are passed as the projection array, not as a selection.
        Cursor cursor = resolver.query(stepUri, new String[]{searchStartTime, searchEndTime}, null, null, null);
        StepEntity stepEntity;
        while (cursor.moveToNext()) {
            stepEntity = new StepEntity();
            int step = cursor.getInt(cursor.getColumnIndex("step"));
            long timeId = cursor.getLong(cursor.getColumnIndex("timeId"));
            stepEntity.setStep(step);
            stepEntity.setTimeId(String.valueOf(timeId));
            stepList.add(stepEntity);
        }
        cursor.close();

        return stepList;
    }

    /**
     * 保存或更新记录
     *
     * @return int 用来确定更新或保存
     */
    public int saveOrUpdate(long timeId) {
        // Only counts rows whose timeId equals the argument: 0 means no row exists, and a larger
        // value means the caller should update instead of insert. The long is concatenated
        // straight into the SQL.
        String sql = "select count(*) from " + DBHelper.TABLE_HIPALSTEP + " where timeId =" + timeId;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        int count = 0;
        while (cursor.moveToNext()) {
            // Without an alias, SQLite names the result column "count(*)"; the query returns
            // exactly one row.
            count = cursor.getInt(cursor.getColumnIndex("count(*)"));
        }
        cursor.close();
        return count;
    }

    /**
     * 保存步数记录
     */
    public void saveStep(DBStepEntity stepEntity) {
        // Overwrites the caller's sync_time with the current time; the one-day and period cursor
        // queries filter on this value.
        stepEntity.setSync_time(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        // The entity's dataTime becomes the timeId column. userId is never written, so it stays
        // NULL.
        values.put("timeId", stepEntity.getDataTime());
        values.put("calorie", stepEntity.getCalorie());
        values.put("runCalorie", stepEntity.getRunCalorie());
        values.put("runDistance", stepEntity.getRunDistance());
        values.put("source", stepEntity.getSource());
        values.put("step", stepEntity.getStep());
        values.put("sync_time", stepEntity.getSync_time());
        values.put("walkDistance", stepEntity.getWalkDistance());
        values.put("walkTime", stepEntity.getWalkTime());
        values.put("createTime", stepEntity.getCreateTime());
        values.put("updateTime", stepEntity.getUpdateTime());
        values.put("runDate", stepEntity.getRunDate());
        values.put("runTime", stepEntity.getRunTime());

        sqLiteDatabase.insert(DBHelper.TABLE_HIPALSTEP, null, values);
    }

    /**
     * 批量保存步数记录
     *
     * @param entityArrayList 步数记录集
     */
    public void saveSteps(List<DBStepEntity> entityArrayList) {
        // The lock is held for the whole batch, so updateStep and deleteStep(String) on other
        // threads wait. Each row is a separate insert with no enclosing transaction.
        synchronized (this.dbHelper) {
            for (DBStepEntity entity : entityArrayList) {
                saveStep(entity);
            }
        }
    }

    /**
     * 更新记录
     *
     * @param entity 步数记录
     */
    public void updateStep(DBStepEntity entity) {
        synchronized (dbHelper) {
            //取得原有数据
            String sql = "SELECT * FROM " + DBHelper.TABLE_HIPALSTEP + " WHERE timeId = ?";
            // Rows are matched with timeId = dataTime. After the loop, step is the last row's
            // step plus the entity's step, or 0 when no row matched.
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(entity.getDataTime())});
            //直接相加
            int step = 0;
            while (cursor.moveToNext()) {
                // entity.getStep() is a delta added to the stored count. For example, stored 500
                // plus 120 gives 620. A null step throws NullPointerException on unboxing.
                step = cursor.getInt(cursor.getColumnIndex("step")) + entity.getStep();
            }
            cursor.close();

            // 防止步数为负数
            if (step <= 0) {
                // If no row matched, step stays 0 here and the update below touches no rows.
                step = 0;
            }
            // Both values are inlined as quoted text; column affinity turns them back into
            // numbers. Every row with this timeId receives the same new step value.
            sqLiteDatabase.execSQL("update " + DBHelper.TABLE_HIPALSTEP + " set step = '" + step + "' where timeId = '" + entity.getDataTime() + "'");
        }
    }
}
