/*
 * Holds the icon, name, delete and new-marker views of one app list item, each found once by id in
 * the constructor so adapters set them through the public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppNormalSectionViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.local_app_normal_section_list_item_v8;
    public ImageView mAppLog;
    public TextView mAppName;
    public ImageView mDeleteIcon;
    public ImageView mNewIcon;

    public AppNormalSectionViewHolder(View itemView) {
        super(itemView);
        mAppLog = (ImageView) itemView.findViewById(R.id.ic_app_ico);
        mAppName = (TextView) itemView.findViewById(R.id.ic_app_name);
        mDeleteIcon = (ImageView) itemView.findViewById(R.id.local_del_btn);
        mNewIcon = (ImageView) itemView.findViewById(R.id.local_new_btn);
    }

    /**
     * Takes no data and has an empty body, so binding happens through the public fields instead.
     */
    public void bindViewHolder() {

    }
}
