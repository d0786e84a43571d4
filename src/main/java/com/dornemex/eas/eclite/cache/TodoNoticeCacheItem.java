package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.TodoNoticeDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Todo notices, written and read through TodoNoticeDataHelper (same columns).
 */
public class TodoNoticeCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static TodoNoticeCacheItem DUMY = new TodoNoticeCacheItem();

    @Override
    public String getCreateSQL() {
        return TodoNoticeDataHelper.TodoNoticeDBInfo.TABLE.getSQL();
    }
}
