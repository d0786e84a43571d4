/*
 * Holds one normal category section, with the same three fields and ids as the boutique section
 * holder but built from a different layout.
 */
package com.galvonex.ui.viewHolder.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppCategoryNormalViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.app_center_normal_sort;

    public TextView mTagName;
    public TextView mMore;
    /**
     * The constructor only finds this list; an adapter and layout manager must be attached
     * elsewhere before it shows items.
     */
    public RecyclerView mAppList;

    public AppCategoryNormalViewHolder(View itemView) {
        super(itemView);
        mTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
        mMore = (TextView) itemView.findViewById(R.id.tv_more);
        mAppList = (RecyclerView) itemView.findViewById(R.id.rv_app_list);
    }
}
