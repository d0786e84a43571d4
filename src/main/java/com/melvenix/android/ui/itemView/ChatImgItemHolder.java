/*
 * Shows one chat file as a square grid cell a third of the screen wide: image files load a
 * thumbnail by file id, and other files show their file-type icon. Clicks on the image report the
 * bound position to the callback.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.util.List;

public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener{

    private ItemHolderInterface mItemClickListener;
    public ImageView mChatPicIm;
    private int mPos;
    private Activity mActivity;
    private int mImgWidth;

    public ChatImgItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callBack) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        mItemClickListener = callBack;
        mActivity = activity;
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // Computed once per holder; a 1080-pixel-wide screen gives 360-pixel squares.
        mImgWidth = dm.widthPixels / 3;
    }

    @Override
    public void findView(View convertView) {
        mChatPicIm = (ImageView) convertView.findViewById(R.id.item_image);
        // The check mark in the shared grid layout is always hidden for this cell.
        convertView.findViewById(R.id.item_check).setVisibility(View.GONE);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList,int position) {
        // New square params are set on every bind, so each cell uses mImgWidth on both sides.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(mImgWidth,mImgWidth);
        mChatPicIm.setLayoutParams(p1);
        mPos = position;
        BaseRecyclerSource source = souceList.get(position);
        if (source instanceof ChatFileItemSource) {
            final KdFileInfo itemSource = ((ChatFileItemSource) source).getItemInfos();
            int imgIconRes = ImageUitls.getFileIconRes(itemSource.getFileExt(), false,itemSource.isEncrypted());
            // A file counts as an image when its type icon is the big image icon; it is then
            // loaded at the "w260" size with centre crop and a colour placeholder.
            if(imgIconRes == com.melvenix.client.R.drawable.file_icon_img_big){
                mChatPicIm.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = ImageLoaderUtils.getDocumentPicUrl(itemSource.getFileId(), "w260");
                ImageLoaderUtils.displayImage(mActivity, url, mChatPicIm, com.melvenix.client.R.color.img_load_bg, false);
            }else
            mChatPicIm.setImageResource(imgIconRes);
            // Attached only for ChatFileItemSource rows; other sources leave the cell without a
            // new binding.
            setViewListener();
        }
    }

    private void setViewListener() {
        mChatPicIm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }

}
