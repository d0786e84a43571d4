/*
 * Presenter for the photo wall. It loads folders and images through GalleryModel and keeps a
 * selection of ImageUrl entries that persists across folders, capped by mMaxSelectSize. For each
 * image list it builds wrappers that carry the checked state, with a camera tile added at index 0.
 * It exchanges the selection with the preview screen through ImagePreviewEvent on the Otto bus.
 * onCreate must run before onCreateView and onDestroy, because it creates the model, and setView
 * must come before the first model callback.
 */
package com.welrirex.imagechoose.presenter.imagechoose.impl;

import android.content.Context;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.event.imagechoose.ImagePreviewEvent;
import com.welrirex.imagechoose.data.model.GalleryModel;
import com.welrirex.imagechoose.presenter.imagechoose.IImageChoosePresenter;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.ImageUtils;
import com.welrirex.imagechooselibrary.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：照片墙Presenter层
 * <p/>
 */
public class ImageChoosePresenter extends IImageChoosePresenter implements GalleryModel.IGalleryUpdateCallback {

    private Context mContext;

    private GalleryModel mGalleryModel;

    /**
     * Filled from the model callback; mSelectedFolderIndex indexes into it.
     */
    private List<GalleryInfo> mFolderList = new ArrayList<>();

    private int mSelectedFolderIndex = 0;

    /**
     * Raw images of the current folder, kept so the wrappers can be rebuilt when the preview
     * screen returns.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<>();

    /**
     * The camera tile sits at index 0, so an image at index i in mImageInfos appears at position i
     * + 1.
     */
    private List<ImageInfoWrapper> mImageInfoWrappers = new ArrayList<>();

    /**
     * Selection across all folders, matched to gallery images by original URL.
     */
    private List<ImageUrl> mSelectedImgList = new ArrayList<>();

    /**
     * Original flag taken from the preview screen and passed on unchanged when choosing is done.
     */
    private boolean bOriginal = false;

    private int mMaxSelectSize = 9;

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        mGalleryModel = new GalleryModel(mContext);
        // Registers this presenter for getFolderListDone, getPictureListDone and onGalleryChange
        // callbacks.
        mGalleryModel.register(this);
    }

    @Override
    public void onCreateView() {
        mGalleryModel.getFolderList(mContext);
        // Requests the image list for bucket id -1 and resets the folder index to 0; the results
        // arrive asynchronously through the callbacks below.
        mGalleryModel.getImageListByBucketId(-1);
        mSelectedFolderIndex = 0;
        // Bus registration here is paired with the unregister in onDestroyView.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        mGalleryModel.unregister(this);
        mGalleryModel.onDestroy();
    }

    @Override
    public void getFolderListDone(List<GalleryInfo> folderList) {
        // Copies the entries into the presenter's own list instead of keeping the callback's list.
        mFolderList.clear();
        mFolderList.addAll(folderList);
        mView.renderFolderList(mFolderList, mSelectedFolderIndex);
    }

    @Override
    public void getPictureListDone(List<ImageInfo> imageInfos) {
        mImageInfos.clear();
        mImageInfos.addAll(imageInfos);

        mImageInfoWrappers.clear();
        for (ImageInfo info : mImageInfos) {
            ImageInfoWrapper infoWrapper = new ImageInfoWrapper();
            infoWrapper.imageInfo = info;
            // Restores each checkbox from the selection, so pictures chosen in other folders stay
            // checked after a folder switch.
            infoWrapper.checked = isPictureSelected(info.getUrl());
            mImageInfoWrappers.add(infoWrapper);
        }

        // With a non-empty list, the camera tile gets an empty ImageInfo that carries the first
        // image's modify date. For example, 3 images give 4 wrappers, and image 0 appears at
        // position 1.
        ImageInfoWrapper camera = new ImageInfoWrapper();
        if (mImageInfoWrappers.size() > 0) {
            ImageInfo info = new ImageInfo();
            camera.imageInfo = info;
            camera.imageInfo.setDateModify(mImageInfoWrappers.get(0).imageInfo.getDateModify());
        }
        mImageInfoWrappers.add(0, camera);

        mView.renderImageList(mImageInfoWrappers);
        mView.renderSelectTip(mSelectedImgList.size());
    }

    @Override
    public void onGalleryChange() {
        // Reloads only when the shown folder has bucket id -1 or is named "Camera"; the lists of
        // other folders are left as they are.
        if (mFolderList.get(mSelectedFolderIndex).getBucketId() == -1
                || "Camera".equals(mFolderList.get(mSelectedFolderIndex).getBucketDisplayName())) {
            mGalleryModel.getImageListByBucketId(mFolderList.get(mSelectedFolderIndex).getBucketId());
        }
    }

    /**
     * Linear scan comparing original URLs, so each rebuild costs images × selected comparisons.
     */
    private boolean isPictureSelected(String path) {
        for (ImageUrl url : mSelectedImgList) {
            if (url.getOriginalUrl().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFolderListItemClick(int position) {
        // Tapping the folder that is already selected only closes the list and triggers no reload.
        if (mSelectedFolderIndex == position) {
            mView.hideFolderListView();
        } else {
            mSelectedFolderIndex = position;
            mGalleryModel.getImageListByBucketId(mFolderList.get(position).getBucketId());
            mView.hideFolderListView();
            mView.renderShowFolder(mFolderList.get(position).getBucketDisplayName());
            mView.renderFolderList(mFolderList, mSelectedFolderIndex);
        }
    }

    @Override
    public void onPictureListItemClick(int position) {
        // Position 0 is the camera tile. At the limit it is refused like a check, since onTakePhoto
        // adds the photo to the selection.
        if (position == 0) {
            //拍照
            if (mSelectedImgList.size() >= mMaxSelectSize) {
                mView.renderTip(mContext.getString(R.string.picture_choose_3, mMaxSelectSize));
                return;
            }
            mView.gotoTakePicture();
        } else {
            //单张照片预览
            List<ImageInfoWrapper> wrappers = new ArrayList<>();
            // Copies the wrappers and drops the camera tile, so position - 1 indexes the copy;
            // tapping position 3 previews image 2.
            wrappers.addAll(mImageInfoWrappers);
            wrappers.remove(0);
            mView.gotoPreview(position - 1, wrappers);
        }
    }

    @Override
    public void onPictureSelect(int position, boolean checked) {
        // At the limit a check is refused: the wrapper is unchecked again and the item is
        // re-rendered, so the checkbox reverts. Unchecking is always allowed.
        if (checked && mSelectedImgList.size() >= mMaxSelectSize) {
            ImageInfoWrapper wrapper = mImageInfoWrappers.get(position);
            wrapper.checked = false;
            mView.renderImageItem(position, wrapper);
            mView.renderTip(mContext.getString(R.string.picture_choose_3,mMaxSelectSize));
        } else {
            String imagePath = mImageInfoWrappers.get(position).imageInfo.getUrl();
            mImageInfoWrappers.get(position).checked = checked;
            ImageInfo info = mImageInfoWrappers.get(position).imageInfo;
            if (!checked) {
                // Removes only the first entry whose URL matches; the break stops the scan there.
                for (int i = 0; i < mSelectedImgList.size(); i++) {
                    ImageUrl url = mSelectedImgList.get(i);
                    if (url.getOriginalUrl().equals(imagePath)) {
                        mSelectedImgList.remove(i);
                        mView.renderSelectTip(mSelectedImgList.size());
                        break;
                    }
                }
            } else {
                mSelectedImgList.add(infoToImageUrl(info));
                mView.renderSelectTip(mSelectedImgList.size());
            }
        }
    }

    @Override
    public void onTitleBarRightBtnLongClick() {
        // Clears the selection in every folder, not just the visible one, and unchecks all
        // wrappers, the camera tile included.
        mSelectedImgList.clear();
        for (ImageInfoWrapper wrapper : mImageInfoWrappers) {
            wrapper.checked = false;
        }
        mView.renderImageList(mImageInfoWrappers);
        mView.renderSelectTip(0);
    }

    @Override
    public void onTitleBarRightBtnClick() {
        mView.imageChooseDone(mSelectedImgList, bOriginal);
    }

    @Override
    public void onSelectedPreviewBtnClick() {
        List<ImageInfoWrapper> imageInfoWrapperList = new ArrayList<>();
        // Preview entries come from the selection, not the wall, so they include pictures from
        // other folders; each entry carries only the URL and size.
        for (ImageInfo info : chooseListToInfoList(mSelectedImgList)) {
            ImageInfoWrapper wrapper = new ImageInfoWrapper();
            wrapper.checked = true;
            wrapper.imageInfo = info;
            imageInfoWrapperList.add(wrapper);
        }
        mView.gotoSelectedPreview(0, imageInfoWrapperList);
    }

    @Override
    public void onTakePhoto(String url) {
        // The rotation is read from the photo file and stored on the new entry.
        int angle = ImageUtils.readPictureDegree(url);
        ImageUrl iurl = new ImageUrl(url);
        iurl.setRotateDegree(angle);
        // The index is read before the add, so it points to the new photo; with 2 already selected
        // the preview opens at 2.
        int position = mSelectedImgList.size();
        mSelectedImgList.add(iurl);
        List<ImageInfoWrapper> imageInfoWrapperList = new ArrayList<>();
        for (ImageInfo info : chooseListToInfoList(mSelectedImgList)) {
            ImageInfoWrapper wrapper = new ImageInfoWrapper();
            wrapper.checked = true;
            wrapper.imageInfo = info;
            imageInfoWrapperList.add(wrapper);
        }
        mView.gotoSelectedPreview(position, imageInfoWrapperList);
    }

    @Override
    public void setMaxSize(int maxSize) {
        mMaxSelectSize = maxSize;
    }

    /**
     * Skips null entries and copies only the original URL and size into each ImageInfo.
     */
    private ArrayList<ImageInfo> chooseListToInfoList(List<ImageUrl> choosedImgList) {
        ArrayList<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < choosedImgList.size(); i++) {
            ImageUrl choseImg = choosedImgList.get(i);
            if (choseImg != null) {
                ImageInfo temp = new ImageInfo();
                temp.setUrl(choseImg.getOriginalUrl());
                temp.setSize(choseImg.getSize());
                infoList.add(temp);
            }
        }
        return infoList;
    }

    /**
     * The selected image as an ImageUrl with the gallery entry's URL, size and rotation.
     */
    private static ImageUrl infoToImageUrl(ImageInfo info) {
        ImageUrl url = new ImageUrl(info.getUrl());
        url.setSize(info.getSize());
        url.setRotateDegree(info.getRotateDegree());
        return url;
    }

    @Subscribe
    public void onEvent(ImagePreviewEvent event) {
        // Both the BACK and SEND cases replace the selection with the wrappers the preview reports
        // as checked. BACK then redraws the wall, and SEND finishes the screen with that selection
        // at once.
        switch (event.getEventType()) {
            case ImagePreviewEvent.EVENT_TYPE_BACK:
                // 预览界面返回，同步已选图片并刷新照片墙
                bOriginal = event.isOriginal();
                mSelectedImgList.clear();
                for (ImageInfoWrapper wrapper : event.getImageInfoWrappers()) {
                    if (wrapper.checked) {
                        mSelectedImgList.add(infoToImageUrl(wrapper.imageInfo));
                    }
                }
                // Rebuilds from mImageInfos with the fresh selection, so checkboxes match the
                // choices made in the preview.
                mImageInfoWrappers.clear();
                for (ImageInfo info : mImageInfos) {
                    ImageInfoWrapper infoWrapper = new ImageInfoWrapper();
                    infoWrapper.imageInfo = info;
                    infoWrapper.checked = isPictureSelected(info.getUrl());
                    mImageInfoWrappers.add(infoWrapper);
                }
                ImageInfoWrapper camera = new ImageInfoWrapper();
                // Re-adds the camera tile to keep the +1 position offset.
                mImageInfoWrappers.add(0, camera);
                mView.renderImageList(mImageInfoWrappers);
                mView.renderSelectTip(mSelectedImgList.size());
                break;
            case ImagePreviewEvent.EVENT_TYPE_SEND:
                // 预览界面点击完成按钮
                bOriginal = event.isOriginal();
                mSelectedImgList.clear();
                for (ImageInfoWrapper wrapper : event.getImageInfoWrappers()) {
                    if (wrapper.checked) {
                        mSelectedImgList.add(infoToImageUrl(wrapper.imageInfo));
                    }
                }
                mView.imageChooseDone(mSelectedImgList, bOriginal);
                break;
            default:
                break;
        }
    }
}
