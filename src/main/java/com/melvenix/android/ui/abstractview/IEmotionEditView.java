/*
 * Declares the screen callbacks that a presenter uses to pick, crop and list custom stickers, to
 * show waits and hints, and to drive the bottom delete bar.
 */
package com.melvenix.android.ui.abstractview;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * The custom sticker editor that EmotionEditPresenter drives.
 */
public interface IEmotionEditView {
    void getPicFromContent();

    void gotoCropPicture(String path);

    void renderTip(String tip);

    void renderList(List<EmotionEditListItem> listItems);

    void renderShowWaitDialog(String waitMsg);

    void renderDismissWaitDialog();

    /**
     * Sets the bar's text, its delete label, whether delete can be tapped and whether the bar
     * shows at all.
     */
    void renderBottomBar(String content, String deleteContent, boolean deleteBtnEnable, boolean bottomBarVisible);
}
