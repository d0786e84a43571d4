package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A picture cell of the gallery grid (GalleryAdapter fills the fields).
 */
public class GalleryViewHolder {
    public ImageView image;
    public CheckBox itemCheck;
    public View selectLayout;
    public TextView mItemCheck;
}
