/*
 * Holds the logo, name and detail text views of one app entry in a normal category list, all found
 * once when the holder is built.
 */
package com.galvonex.ui.viewHolder.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppCategoryNormalItemViewHolder  extends RecyclerView.ViewHolder {

    /**
     * Inflate this layout for the holder; any field whose id the layout lacks stays null and fails
     * when used.
     */
    public static final int LayoutResource = R.layout.app_center_normal_sort_item;

    public ImageView mAppLogo;
    public TextView mAppName;
    public TextView mAppDetail;
    
    public AppCategoryNormalItemViewHolder(View itemView) {
        super(itemView);
        mAppLogo = (ImageView) itemView.findViewById(R.id.iv_app_logo);
        mAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
        mAppDetail = (TextView) itemView.findViewById(R.id.tv_detail);
    }

}
