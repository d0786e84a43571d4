/*
 * Marks an app-list row by type and names its layout in LayoutResource; it keeps no view
 * references, so binding code must find any child views itself.
 */
package com.galvonex.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.client.R;

public class GroupAppViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.app_center_normal_list_item;

    public GroupAppViewHolder(View item) {
        super(item);
    }
}
