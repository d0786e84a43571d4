/*
 * Holds one image cell of the picture grid, exposing the image, a check box and the layouts around
 * them for an adapter to bind. LayoutResource names the layout to inflate; every view is looked up
 * once when the holder is created and reused on each bind.
 */
package com.welrirex.imagechoose.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welrirex.imagechooselibrary.R;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.atto_multi_image_grid_layout;

    public ImageView image;
    public View contentLayout;
    /**
     * Area around the check box, separate from the image's content area.
     */
    public View selectLayout;
    public CheckBox itemCheck;

    public PictureViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.item_image);
        itemCheck = (CheckBox) itemView.findViewById(R.id.item_check);
        selectLayout = itemView.findViewById(R.id.select_layout);
        contentLayout = itemView.findViewById(R.id.content);
    }
}
