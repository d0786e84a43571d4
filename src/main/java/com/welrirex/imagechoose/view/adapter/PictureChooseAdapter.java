/*
 * Adapter for a three-column grid where one image is picked: every position is a picture cell
 * bound straight to the data entry at that index, with no camera tile. A cell click is reported to
 * the listener with type 0 and the position. There is no check-box handling, and the selection
 * overlay is hidden.
 */
package com.welrirex.imagechoose.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.view.viewholder.PictureViewHolder;
import com.welrirex.imagechooselibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：PictureChooseAdapter ：选择裁剪的图
 */

public class PictureChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Cell side, a third of the screen width in pixels.
     */
    private int width;
    private List<ImageInfoWrapper> imageInfos = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public PictureChooseAdapter(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels / 3;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Copies into the adapter's list without notifying the RecyclerView.
     */
    public void setData(List<ImageInfoWrapper> data) {
        imageInfos.clear();
        imageInfos.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        itemView = LayoutInflater.from(mContext).inflate(PictureViewHolder.LayoutResource, parent,
                false);
        viewHolder = new PictureViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        //封装Holder对应的特色数据到holder
        final PictureViewHolder pictureHolder = ((PictureViewHolder) viewHolder);
        // Square layout for both the image and the content area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, width);
        pictureHolder.image.setLayoutParams(layoutParams);
        pictureHolder.contentLayout.setLayoutParams(layoutParams);
        String currentImagePath = imageInfos.get(position).imageInfo.getUrl();
        int degree = imageInfos.get(position).imageInfo.getRotateDegree();
        final ImageUrl imageUrl = new ImageUrl(currentImagePath);
        imageUrl.setRotateDegree(degree);
        imageUrl.setSize(imageInfos.get(position).imageInfo.getSize());
        pictureHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureHolder.itemCheck.setVisibility(View.VISIBLE);
        // Paths become file URIs; Glide centre-crops into the square and cross-fades from the
        // placeholder.
        Glide.with(mContext).load("file://"+currentImagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.image_default_pic)
                .crossFade()
                .into(pictureHolder.image);
        pictureHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is the only click type this adapter sends, and a listener must be set
                // before cells are clicked.
                mItemClickListener.onItemClick(v, 0, position);
            }
        });
        // Hides the check overlay on every bind, so recycled cells never show it.
        pictureHolder.selectLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return imageInfos.size();
    }

    /**
     * Returns the ImageInfo of the cell at the same position, since indices match one to one.
     */
    public ImageInfo getItem(int position) {
        return imageInfos.get(position).imageInfo;
    }
}
