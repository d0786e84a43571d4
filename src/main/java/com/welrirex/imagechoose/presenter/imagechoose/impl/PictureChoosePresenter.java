/*
 * Drives the folder-and-picture chooser screen through a GalleryModel. onCreate must run before
 * onCreateView, because it creates the model and registers this presenter as the model's callback.
 * onCreateView asks for the folder list and the first picture list. The model answers through
 * getFolderListDone and getPictureListDone, which copy the results into this presenter's own lists
 * and render them. mSelectedFolderIndex indexes mFolderList, and folder clicks and gallery changes
 * reload pictures by that folder's bucket id. onDestroy unregisters before destroying the model,
 * so no callback reaches this presenter afterwards.
 */
package com.welrirex.imagechoose.presenter.imagechoose.impl;

import android.content.Context;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.model.GalleryModel;
import com.welrirex.imagechoose.presenter.imagechoose.IPictureChoosePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the single-picture chooser: loads the folders and the pictures of the chosen
 * folder (all pictures first) and renders them; a tap on a picture is handled by the view.
 */
public class PictureChoosePresenter extends IPictureChoosePresenter implements GalleryModel.IGalleryUpdateCallback {
    private Context mContext;
    private GalleryModel mGalleryModel;
    private final List<GalleryInfo> mFolderList = new ArrayList<>();
    private final List<ImageInfoWrapper> mImageInfoWrappers = new ArrayList<>();
    private int mSelectedFolderIndex = 0;

    @Override public void onAttach() { }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        mGalleryModel = new GalleryModel(mContext);
        mGalleryModel.register(this);
    }

    @Override
    public void onCreateView() {
        mSelectedFolderIndex = 0;
        mGalleryModel.getFolderList(mContext);
        // Requests bucket -1 while index 0 is selected, so the first folder entry is shown as
        // current.
        mGalleryModel.getImageListByBucketId(-1);
    }

    @Override public void onActivityCreated() { }
    @Override public void onStart() { }
    @Override public void onResume() { }
    @Override public void onPause() { }
    @Override public void onStop() { }
    @Override public void onDestroyView() { }

    @Override
    public void onDestroy() {
        mGalleryModel.unregister(this);
        mGalleryModel.onDestroy();
    }

    @Override
    public void getFolderListDone(List<GalleryInfo> infoList) {
        // Copies into its own list, so the index kept for the selected folder refers to this copy.
        mFolderList.clear();
        mFolderList.addAll(infoList);
        mView.renderFolderList(mFolderList, mSelectedFolderIndex);
    }

    @Override
    public void getPictureListDone(List<ImageInfo> infoList) {
        // New wrappers are built on each reload, so every checked flag starts false again. For
        // example, reloading after a gallery change drops any earlier checks.
        mImageInfoWrappers.clear();
        for (ImageInfo info : infoList) {
            ImageInfoWrapper wrapper = new ImageInfoWrapper();
            wrapper.imageInfo = info;
            mImageInfoWrappers.add(wrapper);
        }
        mView.renderImageList(mImageInfoWrappers);
    }

    @Override
    public void onGalleryChange() {
        // Changes that arrive before the folder list does are ignored, because there is no
        // selected folder yet.
        if (!mFolderList.isEmpty()) {
            mGalleryModel.getImageListByBucketId(mFolderList.get(mSelectedFolderIndex).getBucketId());
        }
    }

    @Override
    public void onFolderListItemClick(int position) {
        mView.hideFolderListView();
        // Tapping the folder already selected only closes the list, with no reload or re-render.
        if (mSelectedFolderIndex != position) {
            mSelectedFolderIndex = position;
            mGalleryModel.getImageListByBucketId(mFolderList.get(position).getBucketId());
            mView.renderShowFolder(mFolderList.get(position).getBucketDisplayName());
            mView.renderFolderList(mFolderList, mSelectedFolderIndex);
        }
    }

    @Override
    public void onTitleBarRightBtnLongClick() {
        // Unchecks every current picture, then renders the list again so the view drops the marks.
        for (ImageInfoWrapper wrapper : mImageInfoWrappers) {
            wrapper.checked = false;
        }
        mView.renderImageList(mImageInfoWrappers);
    }
}
