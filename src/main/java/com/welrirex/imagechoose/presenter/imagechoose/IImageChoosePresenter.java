/*
 * Abstract presenter for the photo-wall screen, keeping the view it drives and declaring the
 * handlers the screen calls for folder taps, picture taps and checks, title-bar clicks,
 * selected-preview, camera results and the selection limit. Call setView before any handler, since
 * subclasses render through mView.
 */
package com.welrirex.imagechoose.presenter.imagechoose;

import com.welrirex.imagechoose.presenter.IPresenter;
import com.welrirex.imagechoose.view.abstractview.IImageChooseView;

/**
 * 功能描述：图片选择的P层类
 * <p/>
 */
public abstract class IImageChoosePresenter implements IPresenter {

    /**
     * Set only through setView; stays null until then.
     */
    protected IImageChooseView mView;

    /**
     * 设置图片选择UI接口
     *
     * @param view
     */
    public void setView(IImageChooseView view) {
        this.mView = view;
    }

    /**
     * 设置图片选择界面的分类列表项的点击事件
     *
     * @param position
     */
    public abstract void onFolderListItemClick(int position);

    /**
     * 设置图片选择界面的图片列表项的点击事件
     *
     * @param position
     */
    public abstract void onPictureListItemClick(int position);

    /**
     * 设置图片选择界面的图片列表项的选择/取消事件
     *
     * @param position
     */
    public abstract void onPictureSelect(int position, boolean checked);


    /**
     * 设置图片选择界面标题栏右侧(清除)的长按事件
     */
    public abstract void onTitleBarRightBtnLongClick();

    /**
     * 设置图片选择界面标题栏右侧(确定)的点击事件
     */
    public abstract void onTitleBarRightBtnClick();

    /**
     * 设置已选预览按钮的点击事件
     */
    public abstract void onSelectedPreviewBtnClick();


    /**
     * Receives the path of a photo just taken with the camera tile.
     */
    public abstract void onTakePhoto(String url);


    /**
     * Sets the cap on how many pictures may be selected at once.
     */
    public abstract void setMaxSize(int maxSize);
}
