/*
 * A narrower contract for a single-picture chooser, with the same folder-list, grid, folder-name
 * and tip rendering as the gallery view but no camera, preview or result callbacks.
 */
package com.welrirex.imagechoose.view.abstractview;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;

import java.util.List;

/**
 * 类描述：IPictureChooseView ：PictureChoose
 */

public interface IPictureChooseView extends IView {
    /**文件夹列表中渲染选择的状态*/
    void renderFolderList(List<GalleryInfo> folderList, int pos);

    /**渲染所有图片*/
    void renderImageList(List<ImageInfoWrapper> imageInfoList);

    /**渲染选择的文件*/
    void renderShowFolder(String folderName);

    void showFolderListView();

    void hideFolderListView();

    void renderImageItem(int position, ImageInfoWrapper imageInfo);

    void renderTip(String tip);

}
