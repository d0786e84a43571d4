/*
 * Drives a grid of up to nine cells for attachments being composed: each image or video attachment
 * gets a thumbnail cell, and a trailing cell shows the add icon. The ImageView cells are built in
 * code and reset on every bind, since a recycled cell may still carry a video background or a
 * hidden state from its previous position. Image and video thumbnails load through
 * ImageLoaderUtils, and image loads report to an optional ImageLoadProgress listener.
 * getScaleBitmap is a separate helper that scales a bitmap to a quarter of the screen width.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

    /**
     * Total cell cap, add cell included; see getCount.
     */
    private final int MAX_ATTACHMENT_NUM = 9;
    private Context mContext;
    private ArrayList<StatusAttachment> mAttachmentArrayList = new ArrayList<StatusAttachment>();
    /**
     * Empty placeholder returned by getItem for the add cell, which has no attachment of its own.
     */
    private StatusAttachment mAttachment = new StatusAttachment();
    private boolean isHideAdd;                          //是否隐藏添加按钮
    private boolean isHideFile;                         //为true时图片路径不加file://前缀
    private int iconId;                                 //添加按钮图标ID
    /**
     * A quarter of the screen width in pixels, fixed at construction; a screen 1080 pixels wide
     * gives 270.
     */
    private int mItemW = 0;
    private int corner = 0;
    private ImageLoadProgress imageLoadProgressListener;

    public AttachmentAdapter(Context context) {
        mContext = context;
        mItemW = mContext.getResources().getDisplayMetrics().widthPixels / 4;
        iconId = R.drawable.message_tip_add;
    }

    public void setAttachmentData(ArrayList<StatusAttachment> attachmentArrayList) {
        mAttachmentArrayList = attachmentArrayList;
    }

    public void setImageLoadProgressListener(ImageLoadProgress imageLoadProgressListener) {
        this.imageLoadProgressListener = imageLoadProgressListener;
    }

    public ArrayList<StatusAttachment> getAttachmentData() {
        return mAttachmentArrayList;
    }

    public StatusAttachment.AttachmentType getAttachmentType() {
        // The first attachment's type stands for the whole set, with UNKNOWN for an empty list;
        // getView hides the add cell when this is VIDEO.
        return mAttachmentArrayList.size() > 0 ? mAttachmentArrayList.get(0).getType() : StatusAttachment.AttachmentType.UNKNOWN;
    }

    @Override
    public int getCount() {
        // One extra cell is counted for the add button, capped at nine: 0 attachments give 1 cell,
        // 3 give 4, 8 give 9 with the add cell last, and 9 or more give 9 with no add cell, so
        // attachments past the ninth are not shown.
        return Math.min(MAX_ATTACHMENT_NUM, mAttachmentArrayList.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the list, such as the add cell, get the shared placeholder instead of an
        // out-of-range lookup.
        return mAttachmentArrayList.size() > position ? mAttachmentArrayList.get(position) : mAttachment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIsHideAdd(boolean isHide) {
        isHideAdd = isHide;
    }

    public void setIsHideFile(boolean isHide) {
        isHideFile = isHide;
    }

    public void setIconId(int Id) {
        iconId = Id;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * 缩放原始位图
     *
     * @param bitmap
     * @return
     */
    public Bitmap getScaleBitmap(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // The target size keeps the source aspect ratio at width mItemW: a 400x800 bitmap with
        // mItemW 270 gives 270x540.
        final int reqHeight = (mItemW * h) / w;
        final int reqWith = mItemW;
        Rect Rctdst = new Rect(0, 0, mItemW, (mItemW * h) / w);
        Rect RctSrc = new Rect(0, 0, w, h);

        int tempW = RctSrc.right - RctSrc.left;
        int tempH = RctSrc.bottom - RctSrc.top;

        // Picks the largest centered source rectangle with the target's aspect ratio. Because the
        // target was derived from the bitmap's own ratio, this trims only integer rounding: 7x3
        // with mItemW 270 gives a 270x115 target, 7*115 = 805 is not above 3*270 = 810, so tempH
        // becomes 805/270 = 2 and one row is cropped.
        if (tempW * reqHeight > tempH * reqWith) {
            tempW = (tempH * reqWith) / reqHeight;
        } else {
            tempH = (tempW * reqHeight) / reqWith;
        }
        RctSrc.top = (bitmap.getHeight() - tempH) / 2;
        RctSrc.left = (bitmap.getWidth() - tempW) / 2;
        RctSrc.right = RctSrc.left + tempW;
        RctSrc.bottom = RctSrc.top + tempH;
        Bitmap tempBitmap = null;
        try {
            tempBitmap = Bitmap.createBitmap(reqWith,
                    reqHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, RctSrc, Rctdst, paint);
            return tempBitmap;
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
            return null;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView bgView;
        if (convertView == null) {
            bgView = new ImageView(mContext);
            bgView.setClickable(true);
            bgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            bgView = (ImageView) convertView;
        }
        // Clears the image, background and visibility left from a recycled cell's previous
        // position, in particular a video background or a hidden add state.
        bgView.setVisibility(View.VISIBLE);
        bgView.setImageBitmap(null);
        bgView.setBackgroundResource(0);
        bgView.setTag(Integer.valueOf(position));

        if (position < mAttachmentArrayList.size()) {
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            StatusAttachment statusAttachment = mAttachmentArrayList.get(position);
            if (statusAttachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                String picPath;
                if (isHideFile) {
                    picPath = mAttachmentArrayList.get(position).getThumbUrl();
                } else {
                    picPath = "file://" + mAttachmentArrayList.get(position).getThumbUrl();
                }
                ImageLoaderUtils.displayImage(mContext, picPath, bgView, com.melvenix.lib.R.drawable.dm_img_forpic_normal,
                        com.melvenix.lib.R.drawable.dm_img_forpic_normal, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                // Only image loads notify the progress listener; video completions
                                // do not.
                                if (imageLoadProgressListener != null)
                                    imageLoadProgressListener.onComplete();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else if (statusAttachment.getType() == StatusAttachment.AttachmentType.VIDEO) {
                bgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoaderUtils.displayImage(mContext, mAttachmentArrayList.get(position).getThumbUrl(), bgView, com.melvenix.lib.R.drawable.image_default_pic,
                        com.melvenix.lib.R.drawable.image_default_pic, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap bitmap) {
                                // The loaded frame becomes the background and the play icon is set
                                // as the image on top of it, and CENTER_INSIDE centres that icon
                                // without enlarging it.
                                Drawable drawable = new BitmapDrawable(mContext.getResources(),bitmap);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    bgView.setBackground(drawable);
                                } else {
                                    bgView.setBackgroundDrawable(drawable);
                                }
                                bgView.setImageResource(R.drawable.play_on_weibo);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }
        } else {
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgView.setImageResource(iconId);
            // The add cell is made INVISIBLE when the attachments are video, which keeps its grid
            // slot; isHideAdd is checked afterwards and wins with GONE.
            if (getAttachmentType() == StatusAttachment.AttachmentType.VIDEO) {
                bgView.setVisibility(View.INVISIBLE);
            }
            if (isHideAdd) {
                bgView.setVisibility(View.GONE);
            }
        }

        return bgView;
    }

    public interface ImageLoadProgress {
        public void onComplete();
    }
}
