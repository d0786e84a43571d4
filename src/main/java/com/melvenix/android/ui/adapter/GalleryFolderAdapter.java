/*
 * Lists image folders, each row showing a cover image, the folder name and its picture count, with
 * a marker on the one selected row. setData copies the given list into the adapter's own list and
 * setSelection stores the marked index; neither refreshes the view, so a caller changes data or
 * selection and then calls notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.gallery.GalleryInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.GalleryFolderViewHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {
    /**
     * Owned copy; the caller's list is never stored, so later changes to it are not seen.
     */
    private List<GalleryInfo> photoGalleryFolders = new ArrayList<GalleryInfo>();
    private Context context;
    /**
     * Index of the marked row; starts at 0, so the first folder is marked until another is set.
     */
    private int selection = 0;

    public GalleryFolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GalleryInfo> photoGalleryFolders){
        // A null argument is ignored and the previous folders stay.
        if(null != photoGalleryFolders){
            this.photoGalleryFolders.clear();
            this.photoGalleryFolders.addAll(photoGalleryFolders);
        }
    }

    @Override
    public int getCount() {
        return  photoGalleryFolders!=null?photoGalleryFolders.size():0;
    }

    @Override
    public Long getItem(int position) {
        // Returns the folder's bucket id rather than the GalleryInfo itself.
        return photoGalleryFolders.get(position).bucketId;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryFolderViewHolder holder = null;
        if(convertView == null){
            // Inflating against the parent without attaching applies the row layout's own size
            // attributes.
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multi_image_list_item, parent, false);
            holder = new GalleryFolderViewHolder();
            holder.image = (ImageView) convertView.findViewById(com.melvenix.lib.R.id.item_folder_image);
            holder.itemSelected = (ImageView) convertView.findViewById(com.melvenix.lib.R.id.item_selected);
            holder.text = (TextView) convertView.findViewById(com.melvenix.lib.R.id.item_text);
            holder.count = (TextView) convertView.findViewById(com.melvenix.lib.R.id.item_count);

            convertView.setTag(holder);
        }else{
            holder = (GalleryFolderViewHolder) convertView.getTag();
        }
        // The folder's data field is used as the cover image path.
        ImageLoaderUtils.displayImage(context, photoGalleryFolders.get(position).data, holder.image, com.melvenix.lib.R.drawable.image_default_pic, com.melvenix.lib.R.drawable.dm_img_forpic_normal);
        holder.text.setText(photoGalleryFolders.get(position).bucketDisplayName);
        // The count is followed by a localized unit string.
        holder.count.setText(photoGalleryFolders.get(position).count + context.getString(R.string.piece));
        // The marker is set both ways on each bind so recycled rows do not keep a stale marker.
        if(selection == position){
            holder.itemSelected.setVisibility(View.VISIBLE);
        }else{
            holder.itemSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelection(int selection){
        this.selection = selection;
    }

    public int getSelectionPoi(){
        return selection;
    }
}
