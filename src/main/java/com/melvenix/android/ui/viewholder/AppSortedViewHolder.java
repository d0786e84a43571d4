package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A section of the apps tab (layout local_app_sorted_list_item_v8): tag row with the section name
 * and the grid of its apps.
 */
public class AppSortedViewHolder extends RecyclerView.ViewHolder {
    public View mTag;
    public TextView mSectionName;
    public RecyclerView mAppsSection;
    public ItemTouchHelper mTouchHelper;

    public AppSortedViewHolder(View itemView) {
        super(itemView);
        mTag = itemView.findViewById(R.id.app_sorted_tag);
        mSectionName = (TextView) itemView.findViewById(R.id.app_sorted_section_name);
        mAppsSection = (RecyclerView) itemView.findViewById(R.id.app_sorted_section_list);
    }
}
