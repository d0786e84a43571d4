package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The colleagues and contacts cache, written and read through XTPersonDataHelper (same columns).
 */
public class PersonCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static PersonCacheItem DUMY = new PersonCacheItem();

    @Override
    public String getCreateSQL() {
        return XTPersonDataHelper.PersonListDBInfo.TABLE.getSQL();
    }

    @Override
    public String getPostCreatSQL() {
        return XTPersonDataHelper.PersonListDBInfo.SQL_INDEX;
    }
}
