/*
 * Abstract presenter for a picture-choosing screen with a folder list. It keeps the view set
 * through setView and declares handlers for folder taps and the title-bar long press.
 */
package com.welrirex.imagechoose.presenter.imagechoose;

import com.welrirex.imagechoose.presenter.IPresenter;
import com.welrirex.imagechoose.view.abstractview.IPictureChooseView;

public abstract class IPictureChoosePresenter implements IPresenter {

    /**
     * Null until setView runs.
     */
    protected IPictureChooseView mView;

    /**
     * 设置图片选择UI接口
     *
     * @param view
     */
    public void setView(IPictureChooseView view) {
        this.mView = view;
    }

    /**
     * 设置图片选择界面的分类列表项的点击事件
     *
     * @param position
     */
    public abstract void onFolderListItemClick(int position);

    /**
     * 设置图片选择界面标题栏右侧(清除)的长按事件
     */
    public abstract void onTitleBarRightBtnLongClick();
}
