/*
 * Holds the grid cell that shows the camera entry, exposing its single image view and the layout
 * an adapter should inflate for it.
 */
package com.welrirex.imagechoose.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welrirex.imagechooselibrary.R;

public class CameraViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.atto_multi_image_camera_layout;

    public ImageView image;

    public CameraViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.item_image);
    }

}
