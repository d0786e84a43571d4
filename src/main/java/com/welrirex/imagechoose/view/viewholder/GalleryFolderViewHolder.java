/*
 * Holds one row of the folder list: a cover image, a mark for the chosen folder, the folder's text
 * and its count. LayoutResource names the layout an adapter should inflate for this holder; the
 * views are looked up once here, so binding skips repeated findViewById calls.
 */
package com.welrirex.imagechoose.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.imagechooselibrary.R;

public class GalleryFolderViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.atto_multi_image_list_item;

    public ImageView image;
    public ImageView itemSelected;
    public TextView text;
    public TextView count;

    public GalleryFolderViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.item_folder_image);
        // Separate view used to mark the currently selected folder.
        itemSelected = (ImageView) itemView.findViewById(R.id.item_selected);
        text = (TextView) itemView.findViewById(R.id.item_text);
        count = (TextView) itemView.findViewById(R.id.item_count);
    }
}
