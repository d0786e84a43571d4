/*
 * Base holder for RecyclerView rows: subclasses find their views once and bind a row from the full
 * source list plus the selected list.
 */
package com.melvenix.android.ui.itemView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.itemSource.BaseRecyclerSource;

import java.util.List;

public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        // Called from the constructor, so subclass findView runs before the subclass constructor
        // body sets its own fields.
        findView(itemView);
    }

    public abstract void findView(View convertView);

    public abstract void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, int position);

    /**
     * Every method has a no-op default, and getParameter returns null, so callers override only
     * what they use.
     */
    public static abstract class ItemHolderInterface {

        public void onItemViewClicked(View v, int position) {

        };

        public void onItemViewLongClicked(View v, int position) {

        };

        public Object getParameter(String paramName) {
            return null;
        }

        public void setParameter(String paramName, Object param) {

        }

    }

}
