/*
 * Holds the logo, name and intro views of one app row so that an adapter can bind data without
 * looking them up again; the constructor finds all three views once in the inflated item view.
 */
package com.melvenix.android.ui.viewholder.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppExperienceViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.app_experience_list_item;

    public static final int LayoutResource2 = R.layout.app_experience_list_item;

    public ImageView mAppLogo;
    public TextView mAppName;
    public TextView mAppIntro;

    public AppExperienceViewHolder(View itemView) {
        super(itemView);
        mAppLogo = (ImageView) itemView.findViewById(R.id.iv_app_logo);
        mAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
        mAppIntro = (TextView) itemView.findViewById(R.id.tv_app_intro);
    }
}
