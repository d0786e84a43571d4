package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

/**
 * The ad banner (the view with id common_ad, laid out as common_ad_banner): the ad item, its
 * picture and its close button.
 */
public class CommonAdHolder {
    public View adItem;
    public ImageView adPic;
    public View adClose;

    public CommonAdHolder(View convertView) {
        adItem = convertView.findViewById(R.id.common_ad_item);
        adPic = (ImageView) convertView.findViewById(R.id.common_ad_pic);
        adClose = convertView.findViewById(R.id.common_ad_close);
    }
}
