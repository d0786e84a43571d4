/*
 * Caches a row's view holder on the row view itself, so multi-type list rows build their holder
 * once and are then re-bound per position through bindView.
 */
package com.melvenix.android.ui.baseview;

import android.view.View;

/**
 * 将基础ViewHolder 功能封装起来，适用于多类型ListView
 * @param <T>
 */
public abstract class BaseViewTemplate<T, Holder> {

    protected Holder mHolder;
    protected View mConvertView;

    public void initViewHolder(View convertView) {

        this.mConvertView = convertView;
        // The holder is stored as a tag keyed by the view's own id; a miss builds one through
        // returnNewViewHolder and stores it.
        mHolder = (Holder) mConvertView.getTag(mConvertView.getId());
        if (mHolder == null) {
            mHolder = returnNewViewHolder(mConvertView);
            mConvertView.setTag(convertView.getId(), mHolder);
        }
    }

    public abstract Holder returnNewViewHolder(View convertView);

    public abstract void bindView(int position, T model);
}
