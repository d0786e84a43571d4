package com.melvenix.android.ui.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A folder row of the gallery folder list (GalleryFolderAdapter fills the fields).
 */
public class GalleryFolderViewHolder {
    public ImageView image;
    public ImageView itemSelected;
    public TextView text;
    public TextView count;
}
