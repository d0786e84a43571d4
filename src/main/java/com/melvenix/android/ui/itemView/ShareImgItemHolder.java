/*
 * Binds a ShareFileItemSource as a square thumbnail loaded by file id, with a check box whose
 * state follows either the selected list or the source's check icon. Taps on the picture and on
 * the check box both go to the callback with the bound position; the receiver tells preview from
 * selection by the view.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.client.R;

import java.util.List;

/**
 * A picture cell of a file grid that can be picked from (layout atto_multi_image_grid_layout): a
 * tap on the picture previews it, a tap on the check box selects it.
 */
public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private final Activity mActivity;
    private final ItemHolderInterface mCallback;
    private ImageView mImage;
    private View mCheck;
    private int mPos;

    public ShareImgItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void findView(View convertView) {
        mImage = (ImageView) convertView.findViewById(R.id.item_image);
        mCheck = convertView.findViewById(R.id.item_check);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, int position) {
        mPos = position;
        BaseRecyclerSource source = souceList.get(position);
        if (!(source instanceof ShareFileItemSource)) {
            return;
        }
        ShareFileItemSource s = (ShareFileItemSource) source;
        KdFileInfo info = s.getItemInfos();
        // Cells are a third of the screen width, e.g. a 1080 px wide screen gives 360 by 360 px,
        // with the picture cropped to fill.
        int size = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
        mImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder colour shows until the thumbnail for this file id arrives.
        ImageLoaderUtils.displayImage(mActivity, ImageLoaderUtils.getDocumentPicUrl(info.getFileId(), "w260"), mImage,
                R.color.img_load_bg, false);
        mCheck.setVisibility(s.getShowCheck() ? View.VISIBLE : View.GONE);
        // Checked when the source is in the selected list, or when its check icon is anything but
        // the unchecked drawable; && binds first, so with a null selected list the icon alone
        // decides.
        if (mCheck instanceof CompoundButton) {
            ((CompoundButton) mCheck).setChecked(selectedSourceList != null && selectedSourceList.contains(source)
                    || s.getCheckIconRes(mActivity) != R.drawable.file_select_uncheck);
        }
        // Listeners are set again on each bind; they call back with this holder's mPos, so a
        // reused cell reports its current item.
        mImage.setOnClickListener(this);
        mCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onItemViewClicked(v, mPos);
        }
    }
}
