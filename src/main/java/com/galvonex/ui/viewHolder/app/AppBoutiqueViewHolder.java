/*
 * Holds the views of one boutique section: a tag title, a "more" text and a nested RecyclerView
 * for that section's apps.
 */
package com.galvonex.ui.viewHolder.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppBoutiqueViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.app_center_boutique;

    public TextView mTagName;
    public TextView mMore;
    /**
     * Only found here; whoever binds this holder must attach an adapter and layout manager before
     * the list can show items.
     */
    public RecyclerView mAppList;

    public AppBoutiqueViewHolder(View itemView) {
        super(itemView);
        mTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
        mMore = (TextView) itemView.findViewById(R.id.tv_more);
        mAppList = (RecyclerView) itemView.findViewById(R.id.rv_app_list);
    }
}
