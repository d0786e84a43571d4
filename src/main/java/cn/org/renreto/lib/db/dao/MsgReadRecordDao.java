/*
 * Reads and writes MsgReadRecord rows through the helper for the user that getCurUser returns when
 * the object is built.
 */
package cn.org.renreto.lib.db.dao;

import android.content.Context;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.db.UserDbHelper;
import cn.org.renreto.lib.db.po.MsgReadRecord;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 存储消息阅读的时间(毫秒)
 */

public class MsgReadRecordDao {
    private static final String TAG = MsgReadRecordDao.class.getSimpleName();
    private Dao<MsgReadRecord, String> mDao;
    private Context context = ZlzBase.ins().mContext;

    public MsgReadRecordDao(){
        try {
            // The DAO stays bound to the user current at construction; a later user switch does
            // not move it to another database.
            mDao = UserDbHelper.getInstance(context, ZlzBase.ins().mKdAction.getCurUser().personId).getDao(MsgReadRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long findMsgReadTs(String msgId){
        try {
            MsgReadRecord record = mDao.queryForId(msgId);
            // A missing record and a query error both yield 0, so callers cannot tell them apart.
            if (record != null) return record.ts;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long saveRecord(String msgId){
        MsgReadRecord record = new MsgReadRecord();
        record.msgId = msgId;
        record.ts = System.currentTimeMillis();
        try {
            // msgId is the primary key, so createOrUpdate replaces any earlier time for that id;
            // the new time is returned whether or not the write succeeded.
            mDao.createOrUpdate(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return record.ts;
    }
}
