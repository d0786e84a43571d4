/*
 * Contract for a gallery screen: it draws the folder list with one highlighted entry, the image
 * grid and single cells, the chosen folder's name and a count tip, and it opens the camera or
 * previews or returns the chosen URLs with an original-size flag.
 */
package com.welrirex.imagechoose.view.abstractview;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;
import com.welrirex.imagechoose.data.entity.ImageUrl;

import java.util.List;

/**
 * 类描述：IImageChooseView ：ImageChoose
 */

public interface IImageChooseView extends IView {
    /**文件夹列表中渲染选择的状态*/
    void renderFolderList(List<GalleryInfo> folderList, int pos);

    /**渲染所有图片*/
    void renderImageList(List<ImageInfoWrapper> imageInfoList);

    /**渲染选择的文件*/
    void renderShowFolder(String folderName);

    void showFolderListView();

    void hideFolderListView();

    /*渲染图片的选择预览*/
    void renderSelectTip(int selectedSize);

    void imageChooseDone(List<ImageUrl> url, boolean isOriginal);

    void gotoTakePicture();

    void gotoPreview(int position,List<ImageInfoWrapper> imageInfos);

    void gotoSelectedPreview(int position, List<ImageInfoWrapper> imageInfos);

    void renderImageItem(int position, ImageInfoWrapper imageInfo);

    void renderTip(String tip);

}
