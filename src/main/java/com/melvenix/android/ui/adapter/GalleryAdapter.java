/*
 * Feeds a four-column image picker grid from a media Cursor, with a fixed camera cell at position
 * 0 and cursor row n shown at position n + 1. Selection lives in a caller-supplied list of
 * ImageUrl, from which getView rebuilds a per-row isChecked array and a 1-based order badge on
 * each bind. Tapping a badge adds or removes the picture, capped at max, and reports through
 * OnCheckListener. A cursor must be set before picture rows are bound or notifyDataSetChanged
 * runs, and setChoosedImgList and setMax before a badge is tapped.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.ui.viewholder.GalleryViewHolder;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.ImageInfoFactory;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 图片选择界面adapter
 */
public class GalleryAdapter extends BaseAdapter {

    private Cursor mCursor;
    private Context context;
    private int width;
    private ArrayList<ImageUrl> choosedImgList;
    /**
     * One flag per cursor row, indexed by position - 1; reallocated whenever the cursor or data
     * changes and refilled from choosedImgList in getView.
     */
    private boolean[] isChecked;
    /**
     * Selection cap; while it stays at its default of 0, every attempt to select is refused.
     */
    private int max;
    private OnCheckListener mCheckListener;

    public interface OnCheckListener {
        public void onCheckClick();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setChoosedImgList(ArrayList<ImageUrl> choosedImgList) {
        this.choosedImgList = choosedImgList;
    }

    public void setCheckListener(OnCheckListener listener) {
        mCheckListener = listener;
    }


    public GalleryAdapter(Context context) {
        this.context = context;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cell side in pixels: screen width minus 15dp of spacing, split over four columns; for
        // example a 1080px screen where 15dp is 45px gives (1080 - 45) / 4 = 258.
        width = (dm.widthPixels - Utils.dip2px(context, 15)) / 4;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera entry, so a null cursor still yields the camera cell
        // alone.
        return mCursor != null ? mCursor.getCount() + 1 : 1;
    }

    @Override
    public ImageInfo getItem(int position) {
        if(position ==0){
            return null;
        }
        // Shifts by one to skip the camera cell; the cursor is shared, so every read positions it
        // first.
        mCursor.moveToPosition(position - 1);
        return ImageInfoFactory.getItemInfo(mCursor);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GalleryViewHolder holder;
        final int positionForPic = position - 1;
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.multi_image_grid_layout, null);
            holder = new GalleryViewHolder();
            holder.image = (ImageView) convertView.findViewById(com.melvenix.lib.R.id.item_image);
            holder.itemCheck = (CheckBox) convertView.findViewById(com.melvenix.lib.R.id.item_check);
            holder.selectLayout = convertView.findViewById(com.melvenix.lib.R.id.select_layout);
            holder.mItemCheck = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        //设置高度等于宽度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        holder.image.setLayoutParams(params);

        // The camera cell hides both check views and loads the bundled camera drawable.
        if (position == 0) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//图片完整居中显示
            holder.itemCheck.setVisibility(View.INVISIBLE);
            holder.image.setBackgroundColor(Color.WHITE);
            holder.mItemCheck.setVisibility(View.INVISIBLE);
            ImageLoaderUtils
                    .with(context)
                    .load(Integer.valueOf(com.melvenix.lib.R.drawable.dm_img_camera_normal))
                    .asBitmap()
                    .diskCacheStrategy(Strategy.SOURCE)
                    .into(holder.image);
        } else if (positionForPic < mCursor.getCount()) {
            // Positions past the cursor's count are left unbound. The ImageUrl built here carries
            // path, rotation, content type and size, and it is the object compared against and
            // stored in choosedImgList.
            mCursor.moveToPosition(positionForPic);
            final ImageInfo imageInfo = ImageInfoFactory.getItemInfo(mCursor);
            final String currentImagePath = imageInfo.getImagePath();
            int degree = imageInfo.getRotateDegree();

            final ImageUrl imageUrl = new ImageUrl(currentImagePath);
            imageUrl.setRotateDegree(degree);
            imageUrl.mContentType = imageInfo.mContentType;
            imageUrl.setSize(imageInfo.mSize);

            holder.image.setTag(imageUrl);

            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mItemCheck.setVisibility(View.VISIBLE);
            // Rows flagged as GIF go through the GIF loader; all others load as a still image.
            if (imageInfo.isGifType == 1) {
                ImageLoaderUtils
                        .displayGif(context, false, currentImagePath, holder.image, com.melvenix.lib.R.drawable.image_default_pic);
            } else {
                ImageLoaderUtils
                        .displayImage(context, currentImagePath, holder.image, com.melvenix.lib.R.drawable.image_default_pic,
                                com.melvenix.lib.R.drawable.dm_img_forpic_normal);
            }
            // The flag is recomputed from choosedImgList on every bind, which keeps a recycled
            // cell from inheriting another row's state.
            if (choosedImgList != null && choosedImgList.contains(imageUrl)) {
                isChecked[positionForPic] = true;
            } else {
                isChecked[positionForPic] = false;
            }
            holder.itemCheck.setChecked(isChecked[positionForPic]);
            // The badge is reset first so a recycled cell never shows the previous row's number.
            holder.mItemCheck.setText("");
            holder.mItemCheck.setBackgroundResource(R.drawable.gallery_image_select_uncheck);
            //如果在已选列表中
            if (isChecked[positionForPic]) {
                // The badge shows the picture's 1-based index in choosedImgList: the third picture
                // chosen shows 3.
                for (int i = 0; i < choosedImgList.size(); i++) {
                    if (choosedImgList.get(i).equals(imageUrl)) {
                        holder.mItemCheck.setText(("" + (i + 1)));
                        holder.mItemCheck.setBackgroundResource(R.drawable.gallery_image_select_check);
                        break;
                    }
                }
            }

            holder.selectLayout.setLayoutParams(params);
            final GalleryViewHolder finalHolder = holder;
            holder.mItemCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picture whose thumb path no longer exists on disk is neither selected nor
                    // deselected; only a message is shown.
                    File file = new File(imageUrl.getThumbUrl());
                    if (!file.exists()) {
                        ToastUtils.showMessage(context, context.getString(R.string.pic_have_deleted), 0);
                    } else {
                        YZJLog.d("Multi", file.getPath());
                        if (isChecked[positionForPic]) {
                            isChecked[positionForPic] = false;
                            choosedImgList.remove(imageUrl);
                            finalHolder.mItemCheck.setText(("" + ""));
                            finalHolder.mItemCheck.setBackgroundResource(R.drawable.gallery_image_select_uncheck);
                            // A full refresh renumbers the remaining badges: after removing the
                            // first of three chosen pictures, the others show 1 and 2.
                            notifyDataSetChanged();
                        } else {
                            // At the cap the tap is refused with a message and the listener is not
                            // called.
                            if (choosedImgList.size() >= max) {
                                Toast.makeText(context, String.format(context.getString(R.string.max_choose_picture),max), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                isChecked[positionForPic] = true;
                                choosedImgList.add(imageUrl);
                                // A newly added picture is last in the list, so its badge is the
                                // new list size.
                                finalHolder.mItemCheck.setText(("" + choosedImgList.size()));
                                finalHolder.mItemCheck.setBackgroundResource(R.drawable.gallery_image_select_check);
                            }
                        }
                        // Fires after every successful add or remove.
                        if (mCheckListener != null) {
                            mCheckListener.onCheckClick();
                        }
                    }
                }
            });

        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flags are reallocated to the cursor's current count, and getView refills them from
        // choosedImgList, so no selection is lost.
        isChecked = new boolean[mCursor.getCount()];
        super.notifyDataSetChanged();
    }

    public void setCursor(Cursor cursor) {
        if (cursor != null) {
            // The previous cursor is closed only when a non-null replacement arrives; passing null
            // keeps the current cursor open and in use.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = cursor;

            isChecked = new boolean[mCursor.getCount()];
        }
    }

    public void clear() {
        // Closes the cursor without clearing the reference; a later setCursor skips closing it
        // again because isClosed is checked.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }
}
