/*
 * Looks up the avatar and name views of a company contact row once, so ContactItemView can bind
 * them through public fields.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.client.R;

public class ContactItemHolder extends HolderItemViews {
    public ImageView ivAvatar;
    public TextView tvName;

    public ContactItemHolder(View convertView) {
        super(convertView);
        ivAvatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
        tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
    }
}
