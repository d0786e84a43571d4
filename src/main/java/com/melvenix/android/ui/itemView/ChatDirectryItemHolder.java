/*
 * Binds one file or folder row into a CommonListItem: icon or image thumbnail, size or item count,
 * upload time, owner, name, and a selection marker. A file counts as selected when its KdFileInfo
 * is in the selected list. Clicks on the row or on the owner field go to the callback with the
 * bound position. The status text view is always hidden here.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatDirectriesItemSource;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatDirectryItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener{

    private ItemHolderInterface mItemClickListener;
    private CommonListItem commonListItem;
    private ContactInfoHolder contactInfoHolder;
    private TextView statusView;
    private int mPos;
    private Activity mActivity;

    public ChatDirectryItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callBack) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_chatfile_item, parent, false));
        mItemClickListener = callBack;
        mActivity = activity;
    }

    @Override
    public void findView(View convertView) {
        statusView = (TextView) convertView.findViewById(R.id.status_tv);
        commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, int position) {
        mPos = position;
        BaseRecyclerSource source = souceList.get(position);
        // Every selected source must be a ChatDirectriesItemSource or the cast throws; contains
        // below compares with KdFileInfo.equals.
        List<KdFileInfo> selectList = new ArrayList<>();
        for(BaseRecyclerSource s : selectedSourceList){
            selectList.add(((ChatDirectriesItemSource)s).getItemInfos());
        }
        if (source instanceof ChatDirectriesItemSource){
            final KdFileInfo itemInfos = ((ChatDirectriesItemSource) source).getItemInfos();

            // A blank group id gives the file-type icon; otherwise a big-size image URL is built,
            // with a default image drawable as fallback.
            if(StringUtils.isStickBlank(itemInfos.getGroupId())) {
                contactInfoHolder.setAvator(ImageUitls.getFileIconRes(itemInfos.getFileExt(), false, itemInfos.isEncrypted()));
            }else{
                ImageInfo imageInfo = KdFileInfoUtil.productImageInfoFromKdfileInfo(itemInfos, false);
                String url = ImageUtils.makeImageUrl(imageInfo.fromServer, imageInfo.isGifType, itemInfos.getGroupId(), imageInfo.idOnServer,ImageController.BigSize.x,ImageController.BigSize.y);
                contactInfoHolder.setAvator(url,R.drawable.file_icon_img_big);
            }
            // The marker is set or cleared with 0 on every bind, so a recycled row does not keep
            // another file's selection.
            if (selectList.contains(itemInfos)){
                contactInfoHolder.setRightIconBackgroundResource(R.drawable.selector_files_btn_select);
            }else {
                contactInfoHolder.setRightIconBackgroundResource(0);
            }
            contactInfoHolder.setLeftFirstAvatarLayoutVisible(View.VISIBLE);
            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);
            // For folders the avatar set above is replaced and the length, cast to int, is shown
            // between the "all" and "files" strings; a length of 5 gives those strings around "5".
            if (itemInfos.isFolder()) {
                contactInfoHolder.setAvator(R.drawable.goup_tip_groupfiles);
                contactInfoHolder.setFileSize(AndroidUtils.s(R.string.all)+(int)itemInfos.getFileLength()+AndroidUtils.s(R.string.files));
            } else {
                // For files the length is passed as a string to getFileSize for a formatted size.
                contactInfoHolder.setFileSize(com.dornemex.eas.eclite.ui.utils.StringUtils.getFileSize(String.valueOf(itemInfos.getFileLength())));
            }
            // A non-numeric upload date throws at the first parse, so the second text and the
            // create time are left as this view last showed them.
            try {
                contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(itemInfos.getUploadDate()))));
                contactInfoHolder.setFileCreateTimeVisibility(View.VISIBLE);
                contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(itemInfos.getUploadDate())));
            } catch (NumberFormatException e) {

            }
            contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
            // Owner text is written when the name is not blank, and cleared otherwise.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(itemInfos.getOwnerName())){
                contactInfoHolder.setFileOwner(itemInfos.getOwnerName());
            } else {
                contactInfoHolder.setFileOwner("");
            }
            contactInfoHolder.setFirstText(itemInfos.getFileName());
            contactInfoHolder.setTvFileOwnerSizeColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
            statusView.setVisibility(View.GONE);
            KdFileInfo preItem = null;
            if (position > 0) {
                BaseRecyclerSource lastS = souceList.get(position - 1);
                if (lastS instanceof ChatDirectriesItemSource) {
                    preItem = ((ChatDirectriesItemSource) lastS).getItemInfos();
                }
            }
            // Listeners are attached on each bind; both report mPos, and the callback tells them
            // apart by the view passed.
            setViewListener();
        }
    }

    private void setViewListener() {
        commonListItem.setOnClickListener(this);
        contactInfoHolder.setFileOwnerClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }

}
