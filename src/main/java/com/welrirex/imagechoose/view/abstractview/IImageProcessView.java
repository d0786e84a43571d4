/*
 * Callbacks for the processing step: open an editor for chosen URLs, show or hide a wait dialog,
 * and report cancellation or the finished URLs.
 */
package com.welrirex.imagechoose.view.abstractview;

import com.welrirex.imagechoose.data.entity.ImageUrl;

import java.util.List;

public interface IImageProcessView extends IView {

    void gotoEdit(List<ImageUrl> url, List<Integer> editActionList);

    void showWaitDialog(String toast);

    void hideWaitDialog();

    void onProcessCancel();

    void onProcessDone(List<ImageUrl> url, boolean isOriginal);

}
