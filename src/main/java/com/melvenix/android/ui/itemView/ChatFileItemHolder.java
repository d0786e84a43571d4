/*
 * Binds one chat file row into a CommonListItem. It shows a folder icon, a small image thumbnail,
 * or a file-type icon, then the size or item count, upload time, name, an optional "more" icon and
 * an optional owner. Where the source asks for it, a read or unread header appears above the first
 * row and above each row whose read state differs from the row before. Clicks on the row, the
 * owner or the right icon report the bound position to the callback.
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
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener{

    private ItemHolderInterface mItemClickListener;
    private CommonListItem commonListItem;
    private ContactInfoHolder contactInfoHolder;
    private TextView statusView;
    private int mPos;
    private Activity mActivity;

    public ChatFileItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callBack) {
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
        if (source instanceof ChatFileItemSource) {
            final KdFileInfo itemInfos = ((ChatFileItemSource) source).getItemInfos();
            // Three cases in order: folder, picture extension, anything else; a folder never
            // reaches the picture check.
            if (itemInfos.isFolder()){
                contactInfoHolder.setAvator(R.drawable.goup_tip_groupfiles);
            }else if (isPic(itemInfos.getFileExt())){
                ImageInfo imageInfo = KdFileInfoUtil.productImageInfoFromKdfileInfo(itemInfos, false);
                // Thumbnails use the small size, with a default image drawable as fallback.
                String url = ImageUtils.makeImageUrl(imageInfo.fromServer, imageInfo.isGifType, itemInfos.getGroupId(), imageInfo.idOnServer, ImageController.SmallSize.x,ImageController.SmallSize.y);
                contactInfoHolder.setAvator(url,R.drawable.file_icon_img_big);
            }else {
                contactInfoHolder.setAvator(ImageUitls.getFileIconRes(itemInfos.getFileExt(), false, itemInfos.isEncrypted()));
            }
            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);
            if (itemInfos.isFolder()){
                // Folders show the length, cast to int, as a count between two strings.
                contactInfoHolder.setFileSize(AndroidUtils.s(R.string.all_word)+(int)itemInfos.getFileLength()+AndroidUtils.s(R.string.files));
            }else {
                contactInfoHolder.setFileSize(StringUtils.getFileSize(String.valueOf(itemInfos.getFileLength())));
            }
            try{
                contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(itemInfos.getUploadDate()))));
                contactInfoHolder.setFileCreateTimeVisibility(View.VISIBLE);
                contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(itemInfos.getUploadDate())));
            }catch (NumberFormatException e){
                contactInfoHolder.setSecondText("");
                contactInfoHolder.setFileCreateTimeVisibility(View.GONE);
            }
            contactInfoHolder.setFirstText(itemInfos.getFileName());
            contactInfoHolder.setTvFileOwnerSizeColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
         // Hidden first; the status block below shows it again only for rows that start a read or
         // unread group.
         statusView.setVisibility(View.GONE);
            // The previous row's file, used only when that row is also a ChatFileItemSource; row 0
            // has none.
            KdFileInfo preItem = null;
            if (position > 0){
                BaseRecyclerSource lastS = souceList.get(position - 1);
                if (lastS instanceof  ChatFileItemSource) {
                    preItem = ((ChatFileItemSource) lastS).getItemInfos();
                }
            }
            contactInfoHolder.setRightIconSrc(R.drawable.bg_list_btn_more);
            if (((ChatFileItemSource)source).isShowMore()){
                contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            } else {
                contactInfoHolder.setRightIconVisibility(View.GONE);
            }
            // The owner shows only when the source allows it and the name is not blank; otherwise
            // the field is hidden.
            if (((ChatFileItemSource)source).isShowOwner()){
                if (!StringUtils.isStickBlank(itemInfos.getOwnerName())){
                    contactInfoHolder.setFileOwner(itemInfos.getOwnerName());
                    contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
                } else {
                    contactInfoHolder.setFileOwner("");
                    contactInfoHolder.setFileOwnerVisibility(View.GONE);
                }

            }else {
                contactInfoHolder.setFileOwnerVisibility(View.GONE);
            }
            if (((ChatFileItemSource)source).getShowStatus()){
                String text;
                if (itemInfos.isRead()){
                    text = AndroidUtils.s(R.string.act_fileshare_person_tv_readed_text);
                }else {
                    text = AndroidUtils.s(R.string.act_fileshare_person_tv_unread_text);
                }
                // With read states read, read, unread, row 0 gets "read", row 1 gets nothing, and
                // row 2 gets "unread".
                if (preItem == null) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(text);
                } else if (preItem.isRead() != itemInfos.isRead()) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(text);
                }
            }
            setViewListener();
        }

    }

    /**
     * Exact, case-sensitive match on four lowercase extensions, so "PNG" falls through to the
     * file-type icon; a null extension throws.
     */
    private boolean isPic(String string){
        return string.equals("png") || string.equals("gif") || string.equals("jpg") || string.equals("jpeg");
    }

    /**
     * All three targets share this listener and report the same mPos.
     */
    private void setViewListener() {
        commonListItem.setOnClickListener(this);
        contactInfoHolder.setFileOwnerClickListener(this);
        contactInfoHolder.setRightIconClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }
}
