/*
 * Adapter for a three-column multi-select grid whose first cell is a camera tile and whose other
 * cells show images from ImageInfoWrapper entries. Clicks go to an ItemClickListener with a type
 * saying whether the cell or its check box was hit. The check box also flips the wrapper's checked
 * flag in the adapter's own list. Data is replaced with setData or per item with itemChange, and
 * neither notifies the RecyclerView.
 */
package com.welrirex.imagechoose.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.view.viewholder.CameraViewHolder;
import com.welrirex.imagechoose.view.viewholder.PictureViewHolder;
import com.welrirex.imagechooselibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：PictureAdapter ：多选一图
 */

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Click types passed to the listener: the whole cell versus the check box.
     */
    public static final int CLICK_TYPE_MAIN_ITEM = 1;
    public static final int CLICK_TYPE_CHECK_ITEM = 2;
    private Context mContext;
    /**
     * Cell side in pixels, a third of the screen width; a 1080 px wide screen gives 360 px square
     * cells.
     */
    private int width;
    private final int VIEW_TYPE_CAMERA = 0;
    private final int VIEW_TYPE_PICTURE = 1;
    private List<ImageInfoWrapper> imageInfos = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public PictureAdapter(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels / 3;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setData(List<ImageInfoWrapper> data) {
        imageInfos.clear();
        imageInfos.addAll(data);
    }

    /**
     * Position 0 is always the camera tile and every other position is a picture. Because the
     * count equals the data size, data entry 0 is never drawn as a picture.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = VIEW_TYPE_PICTURE;
        switch (position) {
            case 0:
                itemViewType = VIEW_TYPE_CAMERA;
                break;
            default:
                itemViewType = VIEW_TYPE_PICTURE;
                break;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The view type is passed back through getItemViewType as if it were a position. This
        // yields the same type because camera is 0 and 1 maps to picture.
        int itemViewType = getItemViewType(viewType);
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        switch (itemViewType) {
            case VIEW_TYPE_CAMERA:
                itemView = LayoutInflater.from(mContext).inflate(CameraViewHolder.LayoutResource, parent,
                        false);
                viewHolder = new CameraViewHolder(itemView);
                break;
            case VIEW_TYPE_PICTURE:
                itemView = LayoutInflater.from(mContext).inflate(PictureViewHolder.LayoutResource, parent,
                        false);
                viewHolder = new PictureViewHolder(itemView);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_CAMERA:
                final CameraViewHolder holder = ((CameraViewHolder) viewHolder);
                // Forces a square cell of the computed width.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        width, width);
                holder.image.setLayoutParams(layoutParams);
                holder.itemView.setLayoutParams(layoutParams);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // The camera tile reports a main-item click at position 0.
                            mItemClickListener.onItemClick(v, CLICK_TYPE_MAIN_ITEM, position);
                        }
                    }
                });
                break;
            case VIEW_TYPE_PICTURE:
                //封装Holder对应的特色数据到holder
                final PictureViewHolder pictureHolder = ((PictureViewHolder) viewHolder);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        width, width);
                pictureHolder.image.setLayoutParams(layoutParams2);
                pictureHolder.contentLayout.setLayoutParams(layoutParams2);
                // ImageUrl carries the path, rotation and size; here it is used only by the
                // check-box handler to test that the file exists.
                String currentImagePath = imageInfos.get(position).imageInfo.getUrl();
                int degree = imageInfos.get(position).imageInfo.getRotateDegree();
                final ImageUrl imageUrl = new ImageUrl(currentImagePath);
                imageUrl.setRotateDegree(degree);
                imageUrl.setSize(imageInfos.get(position).imageInfo.getSize());
                pictureHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pictureHolder.itemCheck.setVisibility(View.VISIBLE);
                // Decodes as a bitmap, so animated files show a single frame, centre-cropped to
                // fill the square.
                Glide.with(mContext).load("file://" + currentImagePath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.image_default_pic)
                        .into(pictureHolder.image);
                pictureHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, CLICK_TYPE_MAIN_ITEM, position);
                    }
                });
                // The check box and the overlay both follow the wrapper's checked flag. Both
                // branches are set so recycled cells don't keep an earlier state.
                pictureHolder.itemCheck.setChecked(imageInfos.get(position).checked);
                pictureHolder.selectLayout.setLayoutParams(layoutParams2);
                if (imageInfos.get(position).checked) {
                    pictureHolder.selectLayout.setBackgroundColor(0x55000000);
                } else {
                    pictureHolder.selectLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
                pictureHolder.itemCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the flag first, then reports the new state as the extra argument,
                        // so an unchecked cell reports true. The missing-file toast comes after
                        // the toggle, so it does not undo the selection, and the cell's overlay is
                        // not redrawn here.
                        imageInfos.get(position).checked = !imageInfos.get(position).checked;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(view, CLICK_TYPE_CHECK_ITEM, position, imageInfos.get(position).checked);
                        }
                        File file = new File(imageUrl.getOriginalUrl());
                        if (file.exists() == false) {
                            Toast.makeText(mContext, mContext.getString(R.string.picture_choose_8),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("Multi", file.getPath());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return imageInfos.size();
    }

    /**
     * Returns the inner ImageInfo at a raw data index, including index 0 behind the camera tile.
     */
    public ImageInfo getItem(int position) {
        return imageInfos.get(position).imageInfo;
    }

    /**
     * Replaces the wrapper in place and ignores positions at or beyond the size; position 5 with 5
     * entries does nothing.
     */
    public void itemChange(int position, ImageInfoWrapper imageInfoWrapper){
        if (position < imageInfos.size()) {
            imageInfos.remove(position);
            imageInfos.add(position, imageInfoWrapper);
        }
    }
}
