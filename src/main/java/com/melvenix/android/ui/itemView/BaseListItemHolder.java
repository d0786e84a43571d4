/*
 * Contract for non-recycler list holders over a Source type: give a layout id, create a fresh
 * holder, find views, bind one position of a list, and attach listeners; ItemClickListener reports
 * the clicked view with its source item.
 */
package com.melvenix.android.ui.itemView;

import android.view.View;

import java.util.List;

public abstract class BaseListItemHolder<Source> {

    public abstract int getLayoutId();

    public abstract BaseListItemHolder createNewViewHolder();


    public abstract void findView(View convertView);


    public abstract void setViewResource(List<Source> souceList, int position);


    public abstract void setViewListenner();

    public interface ItemClickListener<Source> {
        void onItemViewClicked(View v, Source source);
    }

}
