/*
 * Wraps an item view without looking anything up; its LayoutResource points to the same header
 * layout as AppDetailHeadViewHolder.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.client.R;

public class AppDetailTabViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.act_app_details_layout_head;

    public AppDetailTabViewHolder(View view) {
        super(view);
    }
}
