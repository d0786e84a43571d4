/*
 * Holds the views of one app entry inside a boutique section list, so an adapter can bind logo,
 * name and add button without repeated searches.
 */
package com.galvonex.ui.viewHolder.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppBoutiqueAppItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout an adapter should inflate for this holder; the constructor expects it to contain
     * every id looked up below.
     */
    public static final int LayoutResource = R.layout.app_center_boutique_app_item;

    public LinearLayout mContent;
    public ImageView mAppLogo;
    public TextView mAppName;
    public TextView mAddBTN;

    /**
     * findViewById runs once here, and returns null for any id missing from the inflated view.
     */
    public AppBoutiqueAppItemViewHolder(View itemView) {
        super(itemView);
        mAppLogo = (ImageView) itemView.findViewById(R.id.iv_app_logo);
        mAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
        mAddBTN = (TextView) itemView.findViewById(R.id.tv_add_btn);
        mContent = (LinearLayout) itemView.findViewById(R.id.rl_content);

    }
}
