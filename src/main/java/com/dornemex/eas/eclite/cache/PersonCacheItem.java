package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The colleagues and contacts cache, written and read through XTPersonDataHelper (same columns).
 */
public class PersonCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static PersonCacheItem DUMY = new PersonCacheItem();

    /** The messaging database keys its rows by an integer id (PersonalDatabase.getIdColumnName), the encrypted one by _id. */
    @Override
    public String getCreateSQL() {
        return XTPersonDataHelper.PersonListDBInfo.TABLE.getSQL().replace("(_id INTEGER", "(id INTEGER").replace(",id TEXT,", ",");
    }

    @Override
    public String getPostCreatSQL() {
        return XTPersonDataHelper.PersonListDBInfo.SQL_INDEX;
    }
}
