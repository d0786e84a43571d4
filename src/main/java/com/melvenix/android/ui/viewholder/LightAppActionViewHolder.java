package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * Row of the light-app chooser (layout item_img_word): icon and name.
 */
public class LightAppActionViewHolder {
    public ImageView icon;
    public TextView text;

    public LightAppActionViewHolder(View convertView) {
        icon = (ImageView) convertView.findViewById(R.id.iv_img);
        text = (TextView) convertView.findViewById(R.id.tv_name);
    }
}
