/*
 * Base for helpers that persist one model type T. It adds a category string to the BaseDataHelper
 * state and declares the bulk insert, delete, query, update and loader operations that each
 * subclass must supply.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.support.v4.content.CursorLoader;

import java.util.List;

public abstract class AbstractDataHelper<T> extends BaseDataHelper {
    /**
     * The shown subclasses use this as the category filter. It stays null after the one-argument
     * constructor until setBaseCategory runs.
     */
    protected String mCategory;

    public AbstractDataHelper(Context context, String baseCategory) {
        super(context);
        this.mCategory = baseCategory;
    }

    public AbstractDataHelper(Context context) {
        super(context);
    }

    public void setBaseCategory(String baseCategory) {
        this.mCategory = baseCategory;
    }

    public String getCategory() {
        return this.mCategory;
    }

    public abstract void bulkInsert(List<T> list);

    public abstract int delelteItem(T t);

    public abstract int deleteAll();

    public abstract int deleteMore(int i);

    public abstract CursorLoader getCursorLoader();

    public abstract T query(String str);

    public abstract int update(T t);
}
