package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.TodoNoticeTagDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Todo notice categories, written and read through TodoNoticeTagDataHelper (same columns).
 */
public class TodoNoticeTagCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static TodoNoticeTagCacheItem DUMY = new TodoNoticeTagCacheItem();

    @Override
    public String getCreateSQL() {
        return TodoNoticeTagDataHelper.TodoNoticeTagDBInfo.TABLE.getSQL();
    }
}
