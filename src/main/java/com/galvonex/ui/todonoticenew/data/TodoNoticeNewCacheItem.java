package com.galvonex.ui.todonoticenew.data;

import com.dornemex.eas.eclite.commons.store.Store;
import com.galvonex.request.IProguardKeeper;

/**
 * Table definition used by Store to create the cache table. It has a category column, and the
 * notice's delete flag is kept in deletestatus.
 */
public class TodoNoticeNewCacheItem extends Store implements IProguardKeeper {
    private static final long serialVersionUID = 1L;

    public static final TodoNoticeNewCacheItem DUMY = new TodoNoticeNewCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TodoNoticeNewCacheItem(_id INTEGER PRIMARY KEY AUTOINCREMENT,category VARCHAR ,content VARCHAR ,todosourceid VARCHAR ,read INTEGER NOT NULL DEFAULT 0,deal INTEGER NOT NULL DEFAULT 0,deletestatus INTEGER NOT NULL DEFAULT 0,title VARCHAR ,headimg VARCHAR ,appid VARCHAR ,createdate VARCHAR ,url VARCHAR ,later INTEGER NOT NULL DEFAULT 0,itemtype INTEGER NOT NULL DEFAULT 0,itemtitle VARCHAR ,itemtitlecolor VARCHAR ,itemkey VARCHAR ,itemcontent VARCHAR ,tododata VARCHAR ,itemimgurl VARCHAR )";
    }

    @Override
    public String getPostCreatSQL() {
        String tableName = TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE_NAME;
        String indexName = TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE_NAME + "GI";
        String creatIdxSql = "CREATE INDEX " + indexName + " ON " + tableName + "(todosourceid);";
        return creatIdxSql;
    }
}
