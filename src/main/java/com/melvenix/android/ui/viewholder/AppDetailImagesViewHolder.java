/*
 * Holds the single image view of one app detail image item, found by id once in the constructor
 * and exposed as a public field.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

public class AppDetailImagesViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.act_appdetail_image_list_item;

    public ImageView mImage;

    public AppDetailImagesViewHolder(View view) {
        super(view);
        mImage = (ImageView) view.findViewById(R.id.imageview);
    }
}
