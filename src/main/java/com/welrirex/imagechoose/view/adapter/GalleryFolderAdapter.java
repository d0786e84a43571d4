/*
 * Adapter for a folder list: each row shows a bucket's cover image, display name and count, and
 * marks the row at the stored selection index. Callers replace the data with setData and move the
 * mark with setSelection; neither refreshes the list by itself.
 */
package com.welrirex.imagechoose.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.view.viewholder.GalleryFolderViewHolder;
import com.welrirex.imagechooselibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：GalleryFolderAdapter ：设置图片选择的控件
 */

public class GalleryFolderAdapter extends BaseAdapter {
    private Context mContext;
    private List<GalleryInfo> photoGalleryFolders = new ArrayList<>();
    /**
     * Index of the highlighted row, starting at the first folder.
     */
    private int selection = 0;

    public GalleryFolderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies entries into the adapter's own list; notifyDataSetChanged is not called here.
     */
    public void setData(List<GalleryInfo> data) {
        photoGalleryFolders.clear();
        photoGalleryFolders.addAll(data);
    }

    /**
     * How many items are in the data set represented by this Adapter.
     * 在此适配器中所代表的数据集中的条目数
     */
    @Override
    public int getCount() {
        return (photoGalleryFolders != null) ? photoGalleryFolders.size() : 0;
    }

    /**
     * Returns the folder's bucket id rather than the GalleryInfo itself.
     */
    @Override
    public Long getItem(int position) {
        return photoGalleryFolders.get(position).getBucketId();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GalleryFolderViewHolder holder;

        // A recycled row already carries its holder in its tag, so inflation happens only for new
        // rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(GalleryFolderViewHolder.LayoutResource, parent, false);
            holder = (new GalleryFolderViewHolder(convertView));
            convertView.setTag(holder);
        } else {
            holder = (GalleryFolderViewHolder) convertView.getTag();
        }
        // Paths are turned into file URIs for Glide; the placeholder shows while loading and the
        // other drawable shows if loading fails.
        Glide.with(mContext).load("file://"+photoGalleryFolders.get(position).getData())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.image_default_pic)
                .error(R.drawable.dm_img_forpic_normal)
                .crossFade()
                .into(holder.image);
        holder.text.setText(photoGalleryFolders.get(position).getBucketDisplayName());
        // The count is followed by a localized suffix string, e.g. 12 plus the suffix.
        holder.count.setText(photoGalleryFolders.get(position).getCount() + mContext.getString
                (R.string.picture_choose_9));
        // Visibility is set in both branches because a recycled row may keep the mark from an
        // earlier position.
        if (selection == position) {
            holder.itemSelected.setVisibility(View.VISIBLE);

        } else {
            holder.itemSelected.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void setSelection(int position) {
        selection = position;
    }

    public int getSelectionPoi() {
        return selection;
    }
}
